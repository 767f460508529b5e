// Stand-in for ML Kit's Translation (com.google.mlkit:translate, not served here). ML Kit downloads
// its on-device language models from Google at run time, which can't be done here: the translator
// reports the model as unavailable, so downloads and translations fail through the Task failure
// path that callers handle.
package com.google.mlkit.nl.translate;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.model.DownloadConditions;

public final class Translation {

    private Translation() {
    }

    public static Translator getClient(@NonNull TranslatorOptions options) {
        return new ModelUnavailableTranslator(options);
    }

    private static final class ModelUnavailableTranslator implements Translator, LifecycleEventObserver {
        private final TranslatorOptions options;
        private boolean closed;

        ModelUnavailableTranslator(TranslatorOptions options) {
            this.options = options;
        }

        private IllegalStateException unavailable() {
            return new IllegalStateException(closed ? "Translator is closed"
                    : "Translation model " + options.getSourceLanguage() + "->" + options.getTargetLanguage()
                    + " is not available on this device");
        }

        @Override
        public Task<Void> downloadModelIfNeeded(DownloadConditions conditions) {
            return Tasks.forException(unavailable());
        }

        @Override
        public Task<String> translate(String text) {
            return Tasks.forException(unavailable());
        }

        @Override
        public void close() {
            closed = true;
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                close();
            }
        }
    }
}
