/*
 * Holds, on an ImageView, the state that LorrinoAnimatedView exposes for moving and resizing a
 * view on and off the screen: resting alpha, margins and size, inbound and outbound sizes and
 * margins, and a transition for each direction. Every accessor reads or writes a single field with
 * no computation. The values mean only what the code that fills them puts in, and unset fields
 * read back as zero or null.
 */
package com.lorrino.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.lorrino.network.model.response.Transition;

public class LorrinoImageView extends ImageView implements LorrinoAnimatedView {

    /**
     * Resting state, read back by the getOriginal getters. setOriginalLeftMargin and
     * setOriginalTopMargin write leftMargin and topMargin.
     */
    private float originalAlpha;
    private int topMargin;
    private int leftMargin;

    private int originalWidth;
    private int originalHeight;

    /**
     * Sizes for the inbound and outbound ends, independent of the resting size and of each other.
     */
    private int inboundWidth;
    private int inboundHeight;

    private int outboundWidth;
    private int outboundHeight;

    /**
     * Four animation margins, one per axis and direction, each stored and returned as is.
     */
    private int animationTopInboundMargin;
    private int animationTopOutboundMargin;
    private int animationLeftInboundMargin;
    private int animationLeftOutboundMargin;

    @Nullable
    private Transition inboundTransition; //entrada para a tela
    /**
     * Nullable like the inbound transition. Neither is given a default, so both start as null.
     */
    @Nullable
    private Transition outboundTransition;//saida da tela

    /**
     * The single constructor takes only a Context, so instances come from code. XML inflation
     * would need a Context and AttributeSet constructor.
     */
    public LorrinoImageView(Context context) {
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

    @Nullable
    @Override
    public Transition getInboundTransition() {
        return inboundTransition;
    }

    @Nullable
    @Override
    public Transition getOutboundTransition() {
        return outboundTransition;
    }

    @Override
    public float getOriginalAlpha() {
        return originalAlpha;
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
    public int getInboundWidth() {
        return inboundWidth;
    }

    @Override
    public int getInboundHeight() {
        return inboundHeight;
    }

    @Override
    public int getOutboundWidth() {
        return outboundWidth;
    }

    @Override
    public int getOutboundHeight() {
        return outboundHeight;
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
     * No range check is made, so values outside 0 to 1 are kept as passed.
     */
    @Override
    public void setOriginalAlpha(float originalAlpha) {
        this.originalAlpha = originalAlpha;
    }

    @Override
    public void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
    }

    @Override
    public void setOriginalLeftMargin(int originalLeftMargin) {
        this.leftMargin = originalLeftMargin;
    }

    @Override
    public void setOriginalTopMargin(int originalTopMargin) {
        this.topMargin = originalTopMargin;
    }

    @Override
    public void setOriginalWidth(int originalWidth) {
        this.originalWidth = originalWidth;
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
     * Out of order with the other getters, but reads the same originalHeight field that
     * setOriginalHeight writes.
     */
    @Override
    public int getOriginalHeight() {
        return originalHeight;
    }

    /**
     * Like every setter here, stores the value unchecked. A negative width is returned by
     * getOutboundWidth unchanged.
     */
    @Override
    public void setOutboundWidth(int outboundWidth) {
        this.outboundWidth = outboundWidth;
    }
}
