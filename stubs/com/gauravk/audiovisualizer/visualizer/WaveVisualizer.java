// Replacement for the audiovisualizer library's WaveVisualizer, which Maven Central does not serve:
// a View that draws the waveform that android.media.audiofx.Visualizer captures from the audio
// session it is given.
package com.gauravk.audiovisualizer.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

public class WaveVisualizer extends View {
    private final Paint paint = new Paint();
    private Visualizer visualizer;
    private byte[] waveform;

    public WaveVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(3);
    }

    public void setAudioSessionId(int audioSessionId) {
        release();
        visualizer = new Visualizer(audioSessionId);
        // 512 samples is inside every device's capture size range.
        visualizer.setCaptureSize(512);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            public void onWaveFormDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
                waveform = bytes.clone();
                invalidate();
            }

            public void onFftDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    public void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (waveform == null || waveform.length < 2) {
            return;
        }
        // Samples are unsigned 8-bit, 128 being silence.
        float step = (float) getWidth() / (waveform.length - 1);
        float middle = getHeight() / 2f;
        for (int i = 1; i < waveform.length; i++) {
            canvas.drawLine((i - 1) * step, middle - ((waveform[i - 1] & 0xFF) - 128) * middle / 128,
                    i * step, middle - ((waveform[i] & 0xFF) - 128) * middle / 128, paint);
        }
    }
}
