/*
 * Stand-in for the Flutter engine (not served here, and not rebuilt): it holds only the Dart
 * executor, the messenger that method channels are made with.
 */
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
