/*
 * Implements an auto-complete text field that inserts "@name " mentions from a friend list and
 * tracks where each mention sits in the text. The TextWatcher captures the text before each edit
 * in mBeforeText, then passes every non-append edit to onHandleEntryListChange. That method drops
 * mentions the edit touched and shifts the later ones through EntryList. Deleting the single
 * trailing space of a mention also removes the rest of it. Programmatic rewrites go through
 * setTextWithoutNotify so that the bookkeeping does not run on them. Emoji are turned into image
 * spans sized to the font's line height.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalrolio.chatservice.emoj.EmojiManager;
import com.dalrolio.ecg.chatui.adapter.FriendAtAdapter;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.lib.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import skin.support.widget.SkinCompatAutoCompleteTextView;

public class InputAtTextView extends SkinCompatAutoCompleteTextView {
    private static final String TAG = "InputAtTextView";
    private FriendAtAdapter mAdapter;
    /**
     * Text as it stood before the latest edit; the prefix lookup in onSelectItem and the space
     * check on delete both read from it.
     */
    private String mBeforeText;
    /**
     * Positions of the inserted mentions; these stay valid only if every edit passes through
     * onHandleEntryListChange or setTextWithoutNotify.
     */
    private EntryList mEntryList = new EntryList();
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            setBeforeText(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onHandleTextChange(s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d(TAG, "afterTextChanged s:" + s);
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            onSelectItem(position);
        }
    };

    public InputAtTextView(Context context) {
        super(context);
    }

    public InputAtTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputAtTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if(EmojiManager.getInstance().isSupport()){
            Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
            // Image size is the full ascent-to-descent height, so emoji images match the current
            // line height.
            float emojiSize = fontMetrics.descent - fontMetrics.ascent;
            EmojiManager.getInstance().replaceWithImages(getContext(), getText(),
                    emojiSize, emojiSize);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // With emoji support on, a null text becomes an empty builder so the image replacement
        // always has a buffer to work on.
        if(EmojiManager.getInstance().isSupport()){
            if(text == null){
                text = "";
            }
            SpannableStringBuilder builder =  new SpannableStringBuilder(text);
            Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
            float emojiSize = fontMetrics.descent - fontMetrics.ascent;
            EmojiManager.getInstance().replaceWithImages(getContext(), builder,
                    emojiSize, emojiSize);
            super.setText(builder, type);
        }else{
            super.setText(text, type);
        }
    }

    /**
     * The watcher is removed before it is added, so calling this more than once does not register
     * it twice.
     */
    public void setData(List<IFriend> friends) {
        initFriendAtAdapter();
        this.setOnItemClickListener(mOnItemClickListener);
        removeTextChangedListener(mTextWatcher);
        addTextChangedListener(mTextWatcher);
        mAdapter.refreshData(friends);
        setAdapter(mAdapter);
    }

    /**
     * Replaces all tracked mentions; the given entries' start offsets must already match the
     * current text.
     */
    public void setInputAtList(List<InputAtTextView.Entry> inputAt) {
        mEntryList.clear();
        mEntryList.addAll(inputAt);
    }

    private void setBeforeText(CharSequence before) {
        mBeforeText = (before == null) ? "" : before.toString();
    }

    private String subBeforeText(int index, int count) {
        String result = null;
        if (mBeforeText != null) {
            int length = getBeforeTextLength();
            if ((index >= 0 && index < length) && (count > index && count <= length)) {
                result = mBeforeText.substring(index, count);
            }
        }
        return result;
    }

    private int getBeforeTextLength() {
        return (mBeforeText == null) ? 0 : mBeforeText.length();
    }

    /**
     * Skips pure appends at the very end, where start equals the old length and nothing was
     * removed, because no tracked mention can move then.
     */
    private boolean needHandler(CharSequence s, int start, int before, int count) {
        int bLength = getBeforeTextLength();
        return !(start == bLength && before == 0);
    }

    private void onHandleTextChange(CharSequence s, int start, int before, int count) {
        if (s == null) {
            mEntryList.clear();
        } else {
            String sStr = s.toString();
            if (needHandler(s, start, before, count)) {
                onHandleEntryListChange(sStr, start, before, count);
            }
        }
    }

    /**
     * The offset is the net length change (count - before). Every mention the edited range
     * overlaps is removed. Mentions ending after start + before are then shifted by the offset, minus
     * whatever extra length onHandleEntryTextDelete reports.
     */
    private void onHandleEntryListChange(String s, int start, int before, int count) {
        int offset = count - before;
        int[] range = mEntryList.removeRange(start, before);
        if (EntryList.isRange(range) && isDeleteEntryText(start, before)) {
            int temp = onHandleEntryTextDelete(s, range);
            if (temp > 0) {
                offset -= temp;
            }
        }
        mEntryList.updateOffset(start + before, offset);
    }

    private boolean isDeleteEntryText(int start, int before) {
        boolean result = false;
        if (before == 1) {
            String temp = subBeforeText(start, start + before);
            if (temp != null && temp.equals(" ")) {
                result = true;
            }
        }
        return result;
    }

    private int onHandleEntryTextDelete(String s, int[] range) {
        int result = -1;
        if (EntryList.isRange(range)) {
            int start = range[0];
            if ((start >= 0 && start < s.length())) {
                int end = range[1] - 1;
                if (end >= start && end <= s.length()) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(s.substring(0, start));
                    buffer.append(s.substring(end));
                    setTextWithoutNotify(buffer);
                    result = end - start;
                }
            }
        }
        return result;
    }

    private void initFriendAtAdapter() {
        if (mAdapter == null) {
            mAdapter = new FriendAtAdapter(getContext(), R.layout.ecg_chatui_friend_at_item,
                    R.id.ecg_chatui_friends_at_item_title);
        }
    }

    private void onSelectItem(int position) {
        IFriend friend = (IFriend) mAdapter.getItem(position);
        if (friend != null) {
            String prefix = findLastPrefixText("@");
            Entry entry = new Entry(friend, prefix.length());
            mEntryList.add(entry);
            StringBuffer buffer = new StringBuffer();
            buffer.append(prefix).append(entry.getText());
            setTextWithoutNotify(buffer);
        }
    }

    private String findLastPrefixText(String prefix) {
        return (mBeforeText == null) ? "" : findLastPrefixText(mBeforeText, prefix);
    }

    /**
     * When the prefix is absent, lastIndexOf returns -1, so the whole string is returned
     * unchanged.
     */
    private String findLastPrefixText(String s, String prefix) {
        String result = s;
        if (!TextUtils.isEmpty(prefix)) {
            if (TextUtils.isEmpty(s)) {
                result = "";
            } else {
                int offset = findPrefixIndex(s, prefix);
                if (offset >= 0 && offset < s.length()) {
                    result = s.substring(0, offset);
                }
            }
        }
        return result;
    }

    private int findPrefixIndex(String s, String prefix) {
        return (TextUtils.isEmpty(s)) ? -1 : s.lastIndexOf(prefix);
    }

    /**
     * The watcher is detached so this rewrite does not reach onHandleEntryListChange, where it
     * would drop or shift entries. The cursor is then placed at the end of the new text.
     */
    private void setTextWithoutNotify(CharSequence buffer) {
        removeTextChangedListener(mTextWatcher);
        setText(buffer);
        setSelection((buffer == null) ? 0 : buffer.length());
        if (buffer == null) {
            mEntryList.clear();
        }
        addTextChangedListener(mTextWatcher);
    }

    public boolean hasAtList() {
        return !mEntryList.isEmpty();
    }

    public EntryList getAtList() {
        return mEntryList;
    }

    public void clearAtList() {
        mEntryList.clear();
    }

    public static class EntryList {
        List<Entry> entries = new ArrayList<>();

        public List<Entry> getEntries() {
            return entries;
        }

        public boolean isEmpty() {
            return entries.isEmpty();
        }

        public void add(Entry entry) {
            entries.add(entry);
        }

        void addAll(List<Entry> entries){
            this.entries.addAll(entries);
        }

        void clear() {
            entries.clear();
        }

        /**
         * Removes every entry that [index, index + length] overlaps and returns the smallest
         * start and largest end among them. When nothing matches, it returns the sentinels
         * MAX_VALUE/MIN_VALUE, which isRange checks for.
         */
        int[] removeRange(int index, int length) {
            int start = Integer.MAX_VALUE;
            int end = Integer.MIN_VALUE;
            Iterator<Entry> iterator = entries.iterator();
            Entry entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                if (entry != null) {
                    if (entry.inRange(index, length)) {
                        start = Math.min(start, entry.getStart());
                        end = Math.max(end, entry.getEnd());
                        iterator.remove();
                    }
                }
            }
            return new int[]{start, end};
        }

        static boolean isRange(int[] range) {
            return (range != null && range.length == 2 &&
                    range[0] != Integer.MAX_VALUE && range[1] != Integer.MIN_VALUE);
        }

        /**
         * Only entries whose end lies past target are moved, so mentions before the edit keep
         * their positions.
         */
        void updateOffset(int target, int offset) {
            for (Entry entry : entries) {
                if (entry != null && entry.getEnd() > target) {
                    entry.setOffset(offset);
                }
            }
        }
    }

    public static class Entry {
        private final IFriend friend;
        private final String text;
        private final String name;
        private final int length;
        private int start;

        /**
         * Dereferences friend to read its name, so friend must not be null here.
         */
        public Entry(IFriend friend, int start) {
            this(friend, friend.getName(), start);
        }

        public Entry(IFriend friend, String name, int start) {
            this.friend = friend;
            // The trailing space is part of the stored length, so getEnd covers it; name keeps the
            // "@" without the space.
            this.text = "@" + name + " ";
            this.name = "@" + name;
            this.start = start;
            this.length = this.text.length();
        }

        public IFriend getFriend() {
            return friend;
        }

        public String getName() {
            return name;
        }

        private String getText() {
            return text;
        }

        public int getLength() {
            return length;
        }

        /**
         * True when [index, index + length] overlaps [start, getEnd()]. A zero-length insert at
         * getEnd() also counts, so typing right after a mention removes it; one at start does not.
         */
        public boolean inRange(int index, int length) {
            return (length == 0) ? (index > start && index <= getEnd())
                    : (index < getEnd() && (index + length) > start);
        }

        public void setOffset(int offset) {
            start += offset;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return start + length;
        }
    }
}
