// Stand-in for ML Kit's DownloadConditions (com.google.mlkit, not served here): when a model may
// be downloaded; no model is ever downloaded here (see Translation).
package com.google.mlkit.common.model;

public class DownloadConditions {

    private DownloadConditions() {
    }

    public static class Builder {
        public DownloadConditions build() {
            return new DownloadConditions();
        }
    }
}
