/*
 * Gives a Button the per-view storage that LorrinoAnimatedView asks for: resting alpha, margins
 * and size, plus a size and a pair of animation margins for each of the inbound and outbound
 * directions, and the two transitions. Each setter writes one field and the matching getter reads
 * it back unchanged. Whatever animates the view must fill these values before reading them: unset
 * ints read as 0, the alpha as 0.0 and the transitions as null.
 */
package com.lorrino.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.Button;

import com.lorrino.network.model.response.Transition;

/**
 * Button that holds the state LorrinoAnimatedView exposes for moving it on and off the screen.
 * It only stores values and computes nothing itself.
 */
public class LorrinoButton extends Button implements LorrinoAnimatedView {

    /**
     * Resting alpha and margins. topMargin and leftMargin back the getOriginalTopMargin and
     * getOriginalLeftMargin pair despite their shorter names.
     */
    private float originalAlpha;
    private int topMargin;
    private int leftMargin;

    private int originalWidth;
    private int originalHeight;

    /**
     * Inbound and outbound sizes are kept apart from the resting size, so one view can hold a
     * different width and height for each animation end.
     */
    private int inboundWidth;
    private int inboundHeight;

    private int outboundWidth;
    private int outboundHeight;

    /**
     * Animation margins: top and left for the inbound side and for the outbound side, four
     * independent values with no relation enforced between them.
     */
    private int animationTopInboundMargin;
    private int animationTopOutboundMargin;
    private int animationLeftInboundMargin;
    private int animationLeftOutboundMargin;

    @Nullable
    private Transition inboundTransition; //entrada para a tela
    /**
     * Both transitions stay null until set, and the setters accept null, so a caller can clear a
     * transition as well as assign one.
     */
    @Nullable
    private Transition outboundTransition;

    /**
     * Only a Context constructor is declared, so this button cannot be inflated from XML, which
     * needs a Context and AttributeSet constructor.
     */
    public LorrinoButton(Context context) {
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
     * Stored as given, with no clamping to the 0 to 1 alpha range.
     */
    @Override
    public void setOriginalAlpha(float alpha) {
        this.originalAlpha = alpha;
    }

    @Override
    public void setOriginalHeight(int height) {
        this.originalHeight = height;
    }

    @Override
    public void setOriginalLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    @Override
    public void setOriginalTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    /**
     * Sizes are stored without checks, so negative values or layout constants such as MATCH_PARENT
     * pass through unchanged.
     */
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

    @Override
    public void setOutboundWidth(int outboundWidth) {
        this.outboundWidth = outboundWidth;
    }
}
