/*
 * Pure state holder: each value has a getter and setter pair, grouped as inbound margins and size,
 * outbound margins and size, the original margins, size and alpha, and the two transitions.
 */
package com.lorrino.view;

import android.support.annotation.Nullable;

import com.lorrino.network.model.response.Transition;

/**
 * A moment element that MomentUtils moves and fades between its resting frame and the frames of
 * its inbound and outbound transitions while the pages scroll.
 */
public interface LorrinoAnimatedView {

    /**
     * Positions are left and top margins in ints, paired with the width and height of the same
     * frame.
     */
    int getAnimationLeftInboundMargin();

    int getAnimationLeftOutboundMargin();

    int getAnimationTopInboundMargin();

    int getAnimationTopOutboundMargin();

    int getInboundWidth();

    int getInboundHeight();

    int getOutboundWidth();

    int getOutboundHeight();

    /**
     * Null when the element has no such transition; the outbound getter works the same way.
     */
    @Nullable
    Transition getInboundTransition();

    @Nullable
    Transition getOutboundTransition();

    /**
     * Alpha is the only float; every margin and size in this interface is an int.
     */
    float getOriginalAlpha();

    int getOriginalWidth();

    int getOriginalHeight();

    int getOriginalLeftMargin();

    int getOriginalTopMargin();

    void setAnimationLeftInboundMargin(int animationLeftInboundMargin);

    void setAnimationLeftOutboundMargin(int animationLeftOutboundMargin);

    void setAnimationTopInboundMargin(int animationTopInboundMargin);

    void setAnimationTopOutboundMargin(int animationTopOutboundMargin);

    void setInboundWidth(int inboundWidth);

    void setInboundHeight(int inboundHeight);

    void setOutboundWidth(int outboundWidth);

    void setOutboundHeight(int outboundHeight);

    void setInboundTransition(@Nullable Transition inboundTransition);

    void setOutboundTransition(@Nullable Transition outboundTransition);

    void setOriginalAlpha(float alpha);

    void setOriginalWidth(int width);

    void setOriginalHeight(int height);

    void setOriginalLeftMargin(int leftMargin);

    void setOriginalTopMargin(int topMargin);
}
