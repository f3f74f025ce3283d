package com.selvirel.video.qkdbase.event;

/** The chat key balance changed. */
public class SocialKeyEvent {

    private int keyAmount;
    private int leftSentence;
    private int keyToSentenceRatio;

    public static SocialKeyEvent newInstance(int keyAmount, int leftSentence, int keyToSentenceRatio) {
        SocialKeyEvent e = new SocialKeyEvent();
        e.keyAmount = keyAmount;
        e.leftSentence = leftSentence;
        e.keyToSentenceRatio = keyToSentenceRatio;
        return e;
    }

    public int getKeyAmount() {
        return keyAmount;
    }

    public int getLeftSentence() {
        return leftSentence;
    }

    public int getKeyToSentenceRatio() {
        return keyToSentenceRatio;
    }
}
