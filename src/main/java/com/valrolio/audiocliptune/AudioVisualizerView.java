/*
 * Draws an audio clip as a scrollable, zoomable timeline: a tick-marked time ruler on top, a
 * mirrored filled waveform below it, a shaded selection between start and end markers, and a
 * playhead with its time label. Callers pass raw samples to processWaveformData, which reduces
 * them to a few hundred to about two thousand normalized amplitude points. Callers also set
 * duration, position and markers in milliseconds, and each setter invalidates the view. Time and
 * pixels are linked through duration, viewWidth, zoom and scrollOffset. onSizeChanged splits the
 * height into timeline, waveform and lower bands, and reprocesses waveformSamples when they are
 * set.
 */
package com.valrolio.audiocliptune;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;


import java.util.ArrayList;
import java.util.Collections;

import app.audio.ProgressListener;
import app.audio.ViewTouchListener;
import app.audio.WaveformScrollListener;

public class AudioVisualizerView extends View {

    private static final String TAG = "AudioVisualizer";

    public Paint linePaint, fillPaint, playheadPaint, markerPaint, textPaint, backgroundPaint, selectionPaint;
    public Paint highlightPaint;
    /**
     * One amplitude per chunk of samples; point i stands for time i * duration / size when drawn.
     */
    public ArrayList<Float> waveformPoints;
    public ArrayList spectrumPoints;
    public long duration = 0;
    public long currentPosition = 0;
    /**
     * -1 means the marker is not set; every drawing branch tests for >= 0 before using a marker.
     */
    public long startMarker = -1;
    public long endMarker = -1;
    /**
     * At zoom 1 the whole duration spans viewWidth; scrollOffset is measured in pixels of the
     * zoomed content, not in time.
     */
    public float zoom = 1.0f;
    public float scrollOffset = 0.0f;
    public int viewWidth, viewHeight;
    public int waveformHeight;
    public int spectrumHeight;
    public int timelineHeight;
    public boolean loopEnabled = false;
    /**
     * When non-null, these samples are reprocessed on every size change, because the number of
     * points depends on the width.
     */
    public float[] waveformSamples;
    public boolean seeking = false;
    public final float touchThreshold;
    public ProgressListener progressListener;
    public GestureDetector gestureDetector;

    public AudioVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchThreshold = 50.0f;

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.BLUE);
        linePaint.setStrokeWidth(2);
        linePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.GREEN);
        fillPaint.setStrokeWidth(1);
        fillPaint.setStyle(Paint.Style.FILL);

        playheadPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        playheadPaint.setColor(Color.RED);
        playheadPaint.setStrokeWidth(3);

        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setColor(Color.YELLOW);
        markerPaint.setStrokeWidth(4);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(24);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);

        selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectionPaint.setColor(Color.argb(100, 255, 255, 0));
        selectionPaint.setStyle(Paint.Style.FILL);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(Color.argb(180, 0, 100, 200));
        highlightPaint.setStyle(Paint.Style.FILL);

        waveformPoints = new ArrayList<>();
        spectrumPoints = new ArrayList<>();

        // Both the detector and the touch listener receive this view; zoom, scrollOffset and the
        // markers are public fields.
        gestureDetector = new GestureDetector(getContext(), new WaveformScrollListener(this));

        setOnTouchListener(new ViewTouchListener(this));
    }

    // Procesa las muestras en puntos de waveform normalizados
    public void processWaveformData(float[] samples) {
        // Clearing first means null or empty input leaves no points, and onDraw then skips the
        // waveform entirely.
        waveformPoints.clear();
        
        if (samples == null || samples.length == 0) {
            Log.w(TAG, "processWaveformData: No samples to process");
            return;
        }
        
        Log.d(TAG, "processWaveformData: Processing " + samples.length + " input samples");
        
        // Calcular cuántos puntos necesitamos basándonos en el ancho de la vista
        int targetWaveformPoints = Math.min(2000, Math.max(500, viewWidth));
        // Math.max keeps chunkSize at least 1 when there are fewer samples than the target. For
        // example, 300 samples give 300/1080 = 0, which becomes 1, so each sample becomes one
        // point.
        int chunkSize = Math.max(1, samples.length / targetWaveformPoints);

        Log.d(TAG, "Processing " + samples.length + " samples into " + (samples.length / chunkSize) + " waveform points (chunk size: " + chunkSize + ")");
        
        // Procesar samples en chunks para generar waveform
        for (int i = 0; i < samples.length; i += chunkSize) {
            float rms = 0;
            float peak = 0;
            // Peak and min start at 0, so an all-positive chunk keeps min at 0 and an all-negative
            // chunk keeps peak at 0.
            float min = 0;
            int count = 0;
            
            // Calcular RMS y peak para este chunk
            for (int j = i; j < Math.min(i + chunkSize, samples.length); j++) {
                float sample = samples[j];
                rms += sample * sample;
                count++;
                
                if (sample > peak) peak = sample;
                if (sample < min) min = sample;
            }
            
            // Calcular valor del chunk
            float avg = (float) Math.sqrt(rms / count);
            float maxVal = Math.max(Math.abs(peak), Math.abs(min));
            float value = Math.max(avg, maxVal);
            
            // Aplicar curva de potencia para mejor visualización
            value = (float) Math.pow(value, 0.7);
            
            waveformPoints.add(value);
        }
        
        Log.d(TAG, "processWaveformData: Generated " + waveformPoints.size() + " waveform points");
        
        // Estadísticas de debug
        if (waveformPoints.size() > 0) {
            float minPoint = Collections.min(waveformPoints);
            float maxPoint = Collections.max(waveformPoints);
            Log.d(TAG, String.format("Waveform data range - Min: %.4f, Max: %.4f", minPoint, maxPoint));
        }
        
        // Normalizar los datos para mejor visualización
        if (!waveformPoints.isEmpty()) {
            float max = 0;
            for (float val : waveformPoints) {
                if (val > max) max = val;
            }
            
            // Near-silent clips with a maximum of 0.01 or less are left unscaled, so noise is not
            // blown up. Otherwise the peak becomes 0.8; for example, a max of 0.5 gives a scale of
            // 1.6.
            if (max > 0.01f) {
                float scale = 0.8f / max; // Dejar un poco de margen vertical
                for (int i = 0; i < waveformPoints.size(); i++) {
                    waveformPoints.set(i, waveformPoints.get(i) * scale);
                }
                Log.d(TAG, "Normalized waveform data with scale factor: " + scale);
            }
        }
    }

    public void setListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Resets position, markers, zoom and scroll. Call it for a new clip before setting markers or
     * position, or those values are wiped.
     */
    public void setDuration(long ms) {
        duration = ms;

        currentPosition = 0;
        startMarker = -1;
        endMarker = -1;
        zoom = 1.0f;
        scrollOffset = 0.0f;
        invalidate();
        invalidate();
    }

    public void setCurrentPosition(long ms) {
        this.currentPosition = ms;
        invalidate();
    }

    public void setStartMarker(long ms) {
        startMarker = ms;
        invalidate();
    }

    public void setEndMarker(long ms) {
        endMarker = ms;
        invalidate();
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Example: width 1000, zoom 2, scrollOffset 500 and duration 10000 turn pixel 250 into
     * (250+500)/2000*10000 = 3750 ms. A zero duration returns 0 before any division.
     */
    public long pixelToTime(float pixel) {
        if (duration == 0) return 0;
        return (long) ((pixel + scrollOffset) / (viewWidth * zoom) * duration);
    }

    /**
     * Inverse of pixelToTime: 3750 ms gives 3750/10000*2000-500 = 250 px. Results may fall below 0
     * or beyond viewWidth for off-screen times, so callers check the range.
     */
    public float timeToPixel(long time) {
        if (duration == 0) return 0;
        return ((float) time / duration) * viewWidth * zoom - scrollOffset;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The timeline takes at least 60 px and the lower band at least 80 px; the waveform gets
        // the rest. Example: height 800 gives 100, 200 and 500.
        timelineHeight = Math.max(60, h / 8);
        spectrumHeight = Math.max(80, h / 4);
        waveformHeight = h - timelineHeight - spectrumHeight;
        
        Log.d(TAG, String.format("View sized: %dx%d, Timeline: %d, Waveform: %d, Spectrum: %d", 
                               w, h, timelineHeight, waveformHeight, spectrumHeight));
        
        // Reprocessing is needed because the target point count in processWaveformData depends on
        // the new width.
        if (waveformSamples != null && waveformSamples.length > 0) {
            processWaveformData(waveformSamples);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRect(0, 0, viewWidth, viewHeight, backgroundPaint);

        // Dibujar línea de tiempo
        long visibleStart = getVisibleStartTime();
        long visibleEnd = getVisibleEndTime();
        long visibleDuration = visibleEnd - visibleStart;

        // Candidate tick spacings in milliseconds; the loop picks the first one giving fewer than
        // 20 ticks. A visible span of 10000 ms rejects 100 and 500 (20 ticks is not below 20) and
        // picks 1000. Spans too long for any candidate keep 60000.
        long[] intervals = {100, 500, 1000, 5000, 10000, 30000, 60000};
        long interval = 60000;

        // Elegir el primer intervalo que deje menos de 20 marcas visibles
        for (long intervalOption : intervals) {
            if (visibleDuration / intervalOption < 20) {
                interval = intervalOption;
                break;
            }
        }

        // Rounds down to a multiple of the interval so ticks land on round times. For example, a
        // start of 3750 with interval 1000 gives 3000, which is off-screen and dropped by the x
        // check.
        long startMark = (visibleStart / interval) * interval;
        for (long ms = startMark; ms <= visibleEnd; ms += interval) {
            float x = timeToPixel(ms);
            if (x >= 0 && x <= viewWidth) {
                canvas.drawLine(x, 0, x, timelineHeight, textPaint);
                String timeText = formatTime(ms);
                canvas.drawText(timeText, x + 5, timelineHeight - 10, textPaint);
            }
        }

        // Dibujar waveform moderna (estilo área filled)
        if (!waveformPoints.isEmpty()) {
            int yWave = timelineHeight;
            int halfHeight = waveformHeight / 2;
            int waveHeight = halfHeight - 10;
            
            long visibleStartTime = getVisibleStartTime();
            long visibleEndTime = getVisibleEndTime();
            
            int totalPoints = waveformPoints.size();
            // Example: 10000 ms over 1081 points gives about 9.25 ms per point. A zero duration
            // gives 0, so every point maps to time 0.
            float timePerPoint = (float) duration / totalPoints;
            
            // Dibujar línea central
            Paint centerLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            centerLinePaint.setColor(Color.argb(60, 128, 128, 128));
            centerLinePaint.setStrokeWidth(1);
            float centerY = halfHeight + yWave;
            canvas.drawLine(0, centerY, viewWidth, centerY, centerLinePaint);
            
            // Crear paths para la waveform moderna
            Path topPath = new Path();
            Path bottomPath = new Path();
            Path fillPath = new Path();
            
            boolean firstPoint = true;
            
            // Primera pasada: construir paths
            for (int i = 0; i < totalPoints; i++) {
                float pointTime = i * timePerPoint;
                
                // A one-point margin on each side, plus the 50 px slack below, lets the outline
                // run past the view edges instead of stopping short.
                if (pointTime < visibleStartTime - timePerPoint || pointTime > visibleEndTime + timePerPoint) {
                    continue;
                }
                
                float x = timeToPixel((long) pointTime);
                
                if (x < -50 || x > viewWidth + 50) continue;
                
                float normalizedValue = waveformPoints.get(i);
                float waveValue = normalizedValue * waveHeight;
                
                // The top edge stays between 5 px below the timeline and the center line; the
                // bottom edge stays between the center line and 5 px above the waveform band's
                // bottom.
                float topY = Math.max(timelineHeight + 5, Math.min(centerY - waveValue, centerY));
                float bottomY = Math.max(centerY, Math.min(centerY + waveValue, waveformHeight + yWave - 5));
                
                if (firstPoint) {
                    topPath.moveTo(x, topY);
                    bottomPath.moveTo(x, bottomY);
                    // The fill outline starts on the center line and then follows the top edge
                    // from left to right.
                    fillPath.moveTo(x, centerY);
                    fillPath.lineTo(x, topY);
                    firstPoint = false;
                } else {
                    topPath.lineTo(x, topY);
                    bottomPath.lineTo(x, bottomY);
                    fillPath.lineTo(x, topY);
                }
            }
            
            // Completar el path de relleno
            if (!firstPoint) {
                // Conectar con la línea inferior
                for (int i = totalPoints - 1; i >= 0; i--) {
                    float pointTime = i * timePerPoint;
                    
                    if (pointTime < visibleStartTime - timePerPoint || pointTime > visibleEndTime + timePerPoint) {
                        continue;
                    }
                    
                    float x = timeToPixel((long) pointTime);
                    
                    if (x < -50 || x > viewWidth + 50) continue;
                    
                    float normalizedValue = waveformPoints.get(i);
                    float waveValue = normalizedValue * waveHeight;
                    float bottomY = Math.max(centerY, Math.min(centerY + waveValue, waveformHeight + yWave - 5));
                    
                    fillPath.lineTo(x, bottomY);
                }
                
                fillPath.close();
            }
            
            // Crear paints para el área filled
            Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The fill reuses linePaint's color at alpha 120, so changing linePaint recolors both
            // the fill and the outline.
            areaPaint.setColor(Color.argb(120, 
                Color.red(linePaint.getColor()), 
                Color.green(linePaint.getColor()), 
                Color.blue(linePaint.getColor())));
            areaPaint.setStyle(Paint.Style.FILL);
            
            Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setColor(linePaint.getColor());
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(2);
            
            // Dibujar área filled de la waveform
            canvas.drawPath(fillPath, areaPaint);
            
            // Dibujar bordes de la waveform
            canvas.drawPath(topPath, strokePaint);
            canvas.drawPath(bottomPath, strokePaint);
        }

        // Dibujar región de selección
        if (startMarker >= 0 && endMarker >= 0) {
            float x1 = timeToPixel(startMarker);
            float x2 = timeToPixel(endMarker);
            // Drawn only when the selection overlaps the view; it is clipped to 0..viewWidth and
            // spans from the timeline's bottom to the view's bottom.
            if (x1 <= viewWidth && x2 >= 0) {
                RectF selectionRect = new RectF(Math.max(0, x1), timelineHeight, Math.min(viewWidth, x2), viewHeight);
                canvas.drawRect(selectionRect, selectionPaint);
            }
        }

        // Dibujar marcadores
        if (startMarker >= 0) {
            float x = timeToPixel(startMarker);
            if (x >= 0 && x <= viewWidth) {
                // markerPaint is recolored on every draw, so the yellow set in the constructor
                // never shows: start is green and end is red.
                markerPaint.setColor(Color.GREEN);
                canvas.drawLine(x, 0, x, viewHeight, markerPaint);
                canvas.drawText("START", x + 5, 30, textPaint);
            }
        }

        if (endMarker >= 0) {
            float x = timeToPixel(endMarker);
            if (x >= 0 && x <= viewWidth) {
                markerPaint.setColor(Color.RED);
                canvas.drawLine(x, 0, x, viewHeight, markerPaint);
                canvas.drawText("END", x + 5, 50, textPaint);
            }
        }

        // Dibujar playhead (cabezal)
        float playheadX = timeToPixel(currentPosition);
        if (playheadX >= 0 && playheadX <= viewWidth) {
            // The playhead is drawn blue here on every frame, overriding the red set in the
            // constructor.
            playheadPaint.setColor(Color.BLUE);
            canvas.drawLine(playheadX, 0, playheadX, viewHeight, playheadPaint);

            // Mostrar tiempo encima del cabezal
            String timeText = formatTime(currentPosition);
            Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            timePaint.setColor(Color.BLUE);
            timePaint.setTextSize(20);
            timePaint.setTextAlign(Paint.Align.CENTER);

            // Calcular posición X centrada, ajustada a los bordes de la vista
            float textX = Math.max(timePaint.measureText(timeText) / 2,
                    Math.min(playheadX, viewWidth - timePaint.measureText(timeText) / 2));
            canvas.drawText(timeText, textX, viewHeight - 60.0f - 20.0f, timePaint);
        }

    }

    /**
     * Truncates to whole seconds and never wraps minutes into hours, so 3725000 ms shows as 62:05.
     */
    public static String formatTime(long ms) {
        int totalSeconds = (int) (ms / 1000);
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    private long getVisibleStartTime() {
        // Time at pixel 0, matching pixelToTime(0). Example: scrollOffset 500, zoom 2, width 1000
        // and duration 10000 give 2500 ms.
        return (long) (scrollOffset / zoom / viewWidth * duration);
    }

    private long getVisibleEndTime() {
        // The visible span is duration/zoom, capped at the clip's end. Continuing the example:
        // 2500 + 5000 gives 7500 ms.
        long visibleDuration = (long) (duration / zoom);
        return Math.min(getVisibleStartTime() + visibleDuration, duration);
    }
}
