/*
 * Lists the value types a dynamic object can have, each tied to an integer code; each array type's
 * code is its scalar type's code plus 10, for example BOOLEAN 1 and ARRAY_OF_BOOLEAN 11.
 * fromInteger maps a code back to its constant.
 */
package com.lorrino.model;

import android.support.annotation.NonNull;

public enum LorrinoDObjType {
    NONE(0),
    BOOLEAN(1),
    INTEGER(2),
    DOUBLE(3),
    STRING(4),
    ARRAY_OF_BOOLEAN(11),
    ARRAY_OF_INTEGER(12),
    ARRAY_OF_DOUBLE(13),
    ARRAY_OF_STRING(14);

   private final int value;
   private LorrinoDObjType(int value) {
      this.value = value;
   }

    /**
     * Codes 0 to 4 are matched first, then 11 to 14 in the nested switch; any other value, such as
     * 5, 10 or a negative number, yields null, so callers must check the result.
     */
    public static LorrinoDObjType fromInteger(int x) {
        switch(x) {
            case 0:
                return LorrinoDObjType.NONE;
            case 1:
                return LorrinoDObjType.BOOLEAN;
            case 2:
                return LorrinoDObjType.INTEGER;
            case 3:
                return LorrinoDObjType.DOUBLE;
            case 4:
                return LorrinoDObjType.STRING;
            default:
                switch (x){
                    case 11:
                        return LorrinoDObjType.ARRAY_OF_BOOLEAN;
                    case 12:
                        return LorrinoDObjType.ARRAY_OF_INTEGER;
                    case 13:
                        return LorrinoDObjType.ARRAY_OF_DOUBLE;
                    case 14:
                        return LorrinoDObjType.ARRAY_OF_STRING;
                    default:
                        return null;
                }
        }
    }

    /**
     * Same code as getObjLorrinoDObjType, unboxed.
     */
    public final int getLorrinoDObjType() {
        return this.value;
    }


    @NonNull
    public final Integer getObjLorrinoDObjType() {
        return this.value;
    }

}
