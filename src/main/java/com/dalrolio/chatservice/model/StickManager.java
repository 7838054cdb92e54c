/*
 * The game's predefined stickers of old emoji messages. Such a message reads
 * "[sticker:<name>]" or "[sticker:<name>:<scale>]"; the name is the sticker's drawable.
 */
package com.dalrolio.chatservice.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StickManager {
    private static final Pattern STICKER = Pattern.compile("^\\[sticker:([A-Za-z0-9_]+)(?::([0-9.]+))?\\]$");

    /** The sticker's drawable name, or null when the message is no sticker. */
    public static String getPredefinedEmoj(String msg) {
        Matcher m = msg == null ? null : STICKER.matcher(msg.trim());
        return m != null && m.matches() ? m.group(1) : null;
    }

    /** The sticker's scale, 1 without one, or 0 when the message is no sticker. */
    public static double getPredefinedEmojScale(String msg) {
        Matcher m = msg == null ? null : STICKER.matcher(msg.trim());
        if (m == null || !m.matches()) {
            return 0;
        }
        return m.group(2) == null ? 1 : Double.parseDouble(m.group(2));
    }
}
