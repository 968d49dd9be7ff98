/*
 * Caps what the user types into an EditText at a weighted length, where a character in the 0-255
 * range counts one unit and any other char counts two, and toggles a confirm view on whether the
 * field is empty. The watcher is meant to be registered on the same EditText passed in, because
 * onTextChanged rewrites that field directly. When a change pushes the total over maxLength, only
 * the newly inserted run is trimmed, to the units still free, and the untouched prefix and suffix
 * are kept. The caret is then placed after the kept insertion.
 */
package com.velsavik.sdk.ucenter.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class NicknameWatcher implements TextWatcher {

    private EditText mEditText;

    private int maxLength = 10;

    private TextView mConfirmData;

    public NicknameWatcher(EditText mEditText, TextView confirmDataView, int maxLength) {
        this.mEditText = mEditText;
        this.maxLength = maxLength;
        this.mConfirmData = confirmDataView;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        String data = s.toString();

        int length = getWordCount(data);

        // A change that keeps the total within maxLength is left as typed, so only insertions that
        // overflow reach the trimming below.
        if (length > maxLength) {
            int selIndex = start + count;
            CharSequence sequence = s.subSequence(start, selIndex);

            int seqLength = getWordCount(sequence.toString());
            // The budget is maxLength minus the weight of the text outside the insertion. For
            // example, with maxLength 10, a total of 14 and an insertion weighing 6, the budget is
            // 10 - (14 - 6) = 2, so two units of the insertion survive.
            String limitString = getLimitString(sequence, maxLength - (length - seqLength));

            // setText calls this watcher again. When the text outside the insertion already fits,
            // the rebuilt text weighs at most maxLength, so that nested call finds nothing to
            // trim.
            if (selIndex == s.length()) {
                CharSequence prefix = s.subSequence(0, start);
                mEditText.setText(String.valueOf(prefix + limitString));
                mEditText.setSelection(mEditText.getText().length());
            } else {
                CharSequence prefix = s.subSequence(0, start);
                CharSequence suffix = s.subSequence(selIndex, s.length());
                mEditText.setText(String.valueOf(prefix + limitString + suffix));
                // The caret lands just after the kept part of the insertion, leaving the suffix to
                // its right.
                mEditText.setSelection(start + limitString.length());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, including the rewrite above, so the confirm view is enabled
        // only while the field holds at least one char.
        mConfirmData.setEnabled(!TextUtils.isEmpty(s));
    }

    // Characters in the 0-255 range count as one, all others as two.
    public int getWordCount(String s) {

        int length = 0;

        for (int i = 0; i < s.length(); i++) {
            // Visits each char index, so a supplementary character is counted at both its high and
            // its low surrogate, each adding two units.
            int ascii = Character.codePointAt(s, i);
            if (ascii >= 0 && ascii <= 255)
                length++;
            else
                length += 2;
        }


        return length;
    }

    /**
     * Returns the longest prefix of seq whose weighted length is at most maxLength, so a two-unit
     * character that would overflow is dropped, and a surrogate pair is kept or dropped whole.
     * Returns "" when maxLength is 0 or less.
     */
    private String getLimitString(CharSequence seq, int maxLength) {
        int length = 0;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < seq.length(); i++) {
            int ascii = Character.codePointAt(seq, i);
            if (ascii >= 0 && ascii <= 255) {
                if (length >= maxLength) {
                    return builder.toString();
                } else {
                    length++;
                    builder.append(seq.charAt(i));
                }
            } else {
                length += 2;
                if (length > maxLength) {
                    // A low surrogate that does not fit takes its high surrogate with it.
                    if (i > 0 && Character.isSurrogatePair(seq.charAt(i - 1), seq.charAt(i))) {
                        builder.setLength(builder.length() - 1);
                    }
                    return builder.toString();
                } else {
                    builder.append(seq.charAt(i));
                }
            }
        }
        return builder.toString();
    }

}
