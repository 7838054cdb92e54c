/*
 * Immutable value pairing one matched emoji with the start and end offsets used as its span bounds
 * in the text.
 */
package com.dalrolio.chatservice.emoj.model;

public final class EmojiRange {
    public final int start;
    public final int end;
    public final Emoji emoji;

    public EmojiRange(int start, int end, Emoji emoji) {
        this.start = start;
        this.end = end;
        this.emoji = emoji;
    }

    /**
     * Equality and hash combine both offsets with the emoji's own equals and hashCode, so a null
     * emoji throws NullPointerException in either method.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EmojiRange that = (EmojiRange) o;

        return start == that.start
                && end == that.end
                && emoji.equals(that.emoji);

    }

    @Override
    public int hashCode() {
        int result = start;
        result = 31 * result + end;
        result = 31 * result + emoji.hashCode();
        return result;
    }
}
