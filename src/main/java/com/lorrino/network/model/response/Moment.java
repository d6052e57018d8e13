/*
 * Built by Lorrino.showMoment from a stored moment, for MomentUtils.
 */
package com.lorrino.network.model.response;

import java.util.List;

public class Moment {
    public String name;
    public boolean show;
    public List<SubObject> subObjects;
}
