package com.lorrino.network.model.response;

/**
 * start and end are fractions of the page scroll; -1 stands for the default window.
 */
public class Transition {
    public Frame frame;
    public Alpha alpha;

    public static class Frame {
        public float start;
        public float end;
        public String from;
        public String to;
    }

    public static class Alpha {
        public float start;
        public float end;
    }
}
