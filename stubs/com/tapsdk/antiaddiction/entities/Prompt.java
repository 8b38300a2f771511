/*
 * Stand-in for TapTap's anti-addiction core module (com.tapsdk.antiaddiction), which is outside code:
 * only the members that the anti-addiction screens call.
 */
package com.tapsdk.antiaddiction.entities;

/**
 * A screen's texts: title, description (HTML, with placeholders) and the two buttons.
 */
public class Prompt {
    public final String title;
    public final String description;
    public final String positiveButton;
    public final String negativeButton;

    public Prompt(String title, String description, String positiveButton, String negativeButton) {
        this.title = title;
        this.description = description;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
    }
}
