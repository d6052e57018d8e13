/*
 * Gives a TextView the stored animation state that LorrinoAnimatedView reads and writes: how the
 * view looks at rest, its size and margins at the inbound and outbound ends of an animation, and
 * the transition for each end. The fields are independent and start at zero, or null for the
 * transitions. The code that animates the view must set each value it later reads.
 */
package com.lorrino.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.lorrino.network.model.response.Transition;

/**
 * TextView variant of the animated view. It keeps the geometry and transitions the
 * LorrinoAnimatedView accessors expose and does no work with them.
 */
public class LorrinoTextView extends TextView implements LorrinoAnimatedView {

    /**
     * Resting alpha and margins. topMargin and leftMargin are what getOriginalTopMargin and
     * getOriginalLeftMargin return.
     */
    private float originalAlpha;
    private int topMargin;
    private int leftMargin;

    private int originalWidth;
    private int originalHeight;

    /**
     * Size at the inbound end and, below, at the outbound end. Neither is tied to originalWidth or
     * originalHeight.
     */
    private int inboundWidth;
    private int inboundHeight;

    private int outboundWidth;
    private int outboundHeight;

    /**
     * Margins for the two animation ends, top and left for each, with no ordering or relation
     * checked between them.
     */
    private int animationTopInboundMargin;
    private int animationTopOutboundMargin;
    private int animationLeftInboundMargin;
    private int animationLeftOutboundMargin;

    @Nullable
    private Transition inboundTransition; //entrada para a tela
    /**
     * Both transitions accept and may return null, so readers must check before use.
     */
    @Nullable
    private Transition outboundTransition;

    /**
     * Only a Context constructor exists, so the view cannot be inflated from an XML layout, which
     * calls the Context and AttributeSet constructor.
     */
    public LorrinoTextView(Context context) {
        super(context);
    }

    @Override
    public int getAnimationLeftInboundMargin() {
        return animationLeftInboundMargin;
    }

    @Override
    public int getAnimationLeftOutboundMargin() {
        return animationLeftOutboundMargin;
    }

    @Override
    public int getAnimationTopInboundMargin() {
        return animationTopInboundMargin;
    }

    @Override
    public int getAnimationTopOutboundMargin() {
        return animationTopOutboundMargin;
    }

    @Override
    public int getInboundHeight() {
        return inboundHeight;
    }

    @Override
    @Nullable
    public Transition getInboundTransition() {
        return inboundTransition;
    }

    @Override
    public int getInboundWidth() {
        return inboundWidth;
    }

    @Override
    public float getOriginalAlpha() {
        return originalAlpha;
    }

    @Override
    public int getOriginalHeight() {
        return originalHeight;
    }

    @Override
    public int getOriginalLeftMargin() {
        return leftMargin;
    }

    @Override
    public int getOriginalTopMargin() {
        return topMargin;
    }

    @Override
    public int getOriginalWidth() {
        return originalWidth;
    }

    @Override
    public int getOutboundHeight() {
        return outboundHeight;
    }

    @Override
    @Nullable
    public Transition getOutboundTransition() {
        return outboundTransition;
    }

    @Override
    public int getOutboundWidth() {
        return outboundWidth;
    }

    @Override
    public void setAnimationLeftInboundMargin(int animationLeftInboundMargin) {
        this.animationLeftInboundMargin = animationLeftInboundMargin;
    }

    @Override
    public void setAnimationLeftOutboundMargin(int animationLeftOutboundMargin) {
        this.animationLeftOutboundMargin = animationLeftOutboundMargin;
    }

    @Override
    public void setAnimationTopInboundMargin(int animationTopInboundMargin) {
        this.animationTopInboundMargin = animationTopInboundMargin;
    }

    @Override
    public void setAnimationTopOutboundMargin(int animationTopOutboundMargin) {
        this.animationTopOutboundMargin = animationTopOutboundMargin;
    }

    @Override
    public void setInboundHeight(int inboundHeight) {
        this.inboundHeight = inboundHeight;
    }

    @Override
    public void setInboundTransition(@Nullable Transition inboundTransition) {
        this.inboundTransition = inboundTransition;
    }

    @Override
    public void setInboundWidth(int inboundWidth) {
        this.inboundWidth = inboundWidth;
    }

    /**
     * The alpha is stored without clamping to the 0 to 1 range.
     */
    @Override
    public void setOriginalAlpha(float alpha) {
        this.originalAlpha = alpha;
    }

    @Override
    public void setOriginalHeight(int height) {
        this.originalHeight = height;
    }

    /**
     * The parameter shadows the leftMargin field, so "this." is needed to write the field rather
     * than the parameter.
     */
    @Override
    public void setOriginalLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    @Override
    public void setOriginalTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    @Override
    public void setOriginalWidth(int width) {
        this.originalWidth = width;
    }

    @Override
    public void setOutboundHeight(int outboundHeight) {
        this.outboundHeight = outboundHeight;
    }

    @Override
    public void setOutboundTransition(@Nullable Transition outboundTransition) {
        this.outboundTransition = outboundTransition;
    }

    /**
     * Stored unchecked like every other size here. The view's real width is not changed by this
     * call.
     */
    @Override
    public void setOutboundWidth(int outboundWidth) {
        this.outboundWidth = outboundWidth;
    }
}
