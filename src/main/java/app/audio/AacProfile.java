/*
 * Enumerates the three AAC profile values LC, HE_AAC and HE_AAC_V2, with no behavior.
 */
package app.audio;

public enum AacProfile {
    LC,
    HE_AAC,
    HE_AAC_V2
}
