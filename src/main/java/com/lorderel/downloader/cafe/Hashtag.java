/*
 * Holds a hashtag's display text and the link HashtagAdapter opens for it.
 */
package com.lorderel.downloader.cafe;

public class Hashtag {
    String text;
    String link;
    public Hashtag(String text, String link) {
        this.text = text;
        this.link= link;
    }
}
