/*
 * Pairs the inbound and outbound transitions of one element.
 */
package com.lorrino.network.model.response;

public class Animation {
    public Transition inboundTransition;
    public Transition outboundTransition;
}
