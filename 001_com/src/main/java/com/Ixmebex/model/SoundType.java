package com.Ixmebex.model;

/**
 * Notification sounds; each names a classpath resource for getResource.
 */
public enum SoundType {
    /**
     * The leading "/" makes getResource resolve from the classpath root, not from this class's
     * package.
     */
    SignalSound("/sound/signal.wav"),
    ReviewSound("/sound/review.wav"),
    NewsSound("/sound/news.wav"),
    DefaultSound("/sound/default.wav");

    private final String fileName;

    SoundType(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
