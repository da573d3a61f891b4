/*
 * Formats an EditText's contents as groups of four characters separated by spaces while the user
 * types, and keeps the cursor beside the character it was next to. It listens to the field's own
 * changes: beforeTextChanged records the old length and spaces, onTextChanged copies the new text
 * into a buffer and decides whether to reformat, and afterTextChanged rewrites the field from that
 * buffer.
 */
package com.mt.classonline.util;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class CardNumberFormatter implements TextWatcher {
    private EditText editText;
    //保存上一次的长度
    private int previousLength = 0;
    //光标位置的上限
    private int maxLength = 26;
    //当前用户是否正在输入，只有用户正在输入才进行字符串的拼装与整理
    private boolean reformatting = false;
    //空格个数
    private int spaceCount = 0;

    private StringBuffer buffer = new StringBuffer();

    public CardNumberFormatter(EditText editText, int length) {
        this.editText = editText;
        this.maxLength = length;
        // Registers itself as the field's watcher, so bind needs no reference to the new instance.
        editText.addTextChangedListener(this);
    }

    public static void bind(EditText editText) {
        new CardNumberFormatter(editText, 26);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousLength = s.length();
        if (buffer.length() > 0) {
            buffer.delete(0, buffer.length());
        }
        // Spaces in the old text, compared later to decide how far the cursor must move.
        spaceCount = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == ' ') {
                spaceCount++;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int currentLength = s.length();
        buffer.append(s.toString());
        // Only a length change on text longer than three characters starts reformatting. When
        // setText below re-enters the watcher, this sees the flag already set and clears it, so
        // the nested afterTextChanged does nothing.
        if (currentLength != previousLength && currentLength > 3 && !reformatting) {
            reformatting = true;
        } else {
            reformatting = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (reformatting) {
            //获取当前编辑过后光标所在的位置
            int selectionEnd = editText.getSelectionEnd();
            int i = 0;
            while (i < buffer.length()) {
                if (buffer.charAt(i) == ' ') {
                    buffer.deleteCharAt(i);
                } else {
                    i++;
                }
            }
            //空格数量
            int newSpaceCount = 0;
            for (i = 0; i < buffer.length(); i++) {
                //插入空格
                if (i == 4 || i == 9 || i == 14|| i ==19|| i == 24) {
                    buffer.insert(i, ' ');
                    newSpaceCount++;
                }
            }
            if (newSpaceCount > spaceCount) {
                // Typing a fifth digit after 1234 adds one space, so the cursor moves from 5 to 6
                // and stays after that digit.
                selectionEnd += (newSpaceCount - spaceCount);
            }
            char[] chars = new char[buffer.length()];
            buffer.getChars(0, buffer.length(), chars, 0);
            String string = buffer.toString();
            if (selectionEnd > string.length()) {
                selectionEnd = string.length();
            } else if (selectionEnd < 0) {
                selectionEnd = 0;
            }
            editText.setText(string);
            Editable text = editText.getText();
            //光标位置不超过上限
            Selection.setSelection(text, selectionEnd>=maxLength ? maxLength :selectionEnd);
            reformatting = false;
        }
    }
}
