/*
 * Wraps the cn object found under ServerKnownUserImages.knownImages.
 */
package com.lorrino.network.model.response;

public class KnownImages {
    public Cn cn;
}
