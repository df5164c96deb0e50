/*
 * Names of feature flags for conversation saving, dev mode, translation and smart mic. Values mix
 * kebab-case ("dev-mode") and camelCase ("saveTranscript"), so look a flag up by its constant, not
 * by a naming pattern.
 */
package com.mivatia.ava_beta.constants;

public class FeatureFlagKeys {
    public static final String FLAGS_FORBID_CONVERSATION_SAVING = "forbid-conversation-saving";
    public static final String FLAGS_DEV_MODE = "dev-mode";
    public static final String FLAGS_SAVE_TRANSCRIPT = "saveTranscript";
    public static final String FLAGS_ENABLE_SCRIBE = "enableScribe";

    public static final String TRANSLATION = "translation";

    public static final String SMART_MIC = "smart-mic";
    public static final String SMART_MIC_LIVE = "smart-mic-live";
    public static final String FORBID_SMART_MIC = "forbid-smart-mic";


}
