// Stand-in for ML Kit's Translator (com.google.mlkit:translate, not served here): an on-device
// translator that a lifecycle owner closes when it is destroyed.
package com.google.mlkit.nl.translate;

import androidx.lifecycle.LifecycleObserver;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.common.model.DownloadConditions;

import java.io.Closeable;

public interface Translator extends Closeable, LifecycleObserver {

    Task<Void> downloadModelIfNeeded(DownloadConditions conditions);

    Task<String> translate(String text);

    @Override
    void close();
}
