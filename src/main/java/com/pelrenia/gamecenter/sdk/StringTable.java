/*
 * Loads an encrypted, per-language string table from a classpath resource when constructed and
 * answers id lookups for the current locale. The whole file is read into memory, its last 16 bytes
 * are split off and passed with the rest to CryptoUtils.decryptAesEcb, and the result is parsed
 * into a map from language code to an id-to-string map. getString picks the table for the default
 * locale and falls back to the "zh" table.
 */
package com.pelrenia.gamecenter.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

class StringTable {

    /**
     * Language code to a HashMap of Integer id to String; it stays empty when the file is shorter
     * than 128 bytes or decryption throws.
     */
    private HashMap strings;

    public StringTable(ResourceManager manager) {
        loadStrings();
    }

    private void loadStrings() {
        strings = new HashMap();

        InputStream inputStream = ResourceAnchor.class.getResourceAsStream("/com/pelrenia/gamecenter/sdk/resource/mistr.bin");
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A missing or unreadable resource ends the whole process instead of leaving the table
            // empty.
            System.exit(-1);
            return;
        } finally {
            try {
                inputStream.close();
            } catch (Exception e2) {
            }
        }

        byte[] content = byteArrayOutputStream.toByteArray();
        if (content != null && content.length >= 128) {
            // The trailing 16 bytes are handed to the decryptor together with the rest of the content
            byte[] trailer = new byte[16];
            // For a 1040-byte file, payload is bytes 0 to 1023 and trailer is the final 16.
            byte[] payload = new byte[(content.length - 16)];
            System.arraycopy(content, 0, payload, 0, payload.length);
            System.arraycopy(content, content.length - 16, trailer, 0, trailer.length);
            byte[] decrypted;
            try {
                decrypted = CryptoUtils.decryptAesEcb(payload, trailer);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            DataInputStream dataStream = new DataInputStream(new ByteArrayInputStream(decrypted));
            int tableCount = 0;
            try {
                // Decrypted layout: a signed byte table count, then for each table a UTF language
                // code, a short entry count, and pairs of an int id and a UTF value.
                tableCount = dataStream.readByte();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
            for (int i = 0; i < tableCount; i++) {
                try {
                    String key = dataStream.readUTF();
                    int stringCount = (int) dataStream.readShort();
                    HashMap tbl = new HashMap();
                    for (int j = 0; j < stringCount; j++) {
                        int stringId = dataStream.readInt();
                        String value = dataStream.readUTF();
                        tbl.put(Integer.valueOf(stringId), value);
                    }
                    // A table is stored only after all its entries parse, so a read error keeps
                    // earlier tables and drops the broken one.
                    strings.put(key, tbl);
                } catch (Exception ex) {
                    try {
                        dataStream.close();
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                    ex.printStackTrace();
                    return;
                }
            }
        }
    }

    String getString(int resourceId) {
        Locale defaultLocale = Locale.getDefault();
        String language = defaultLocale.getLanguage();
        HashMap table = (HashMap) strings.get(language);
        // With an English default locale the "en" table is used if present, otherwise "zh"; an id
        // absent from the chosen table is looked up in "zh" instead.
        if (table == null) {
            table = (HashMap) strings.get("zh");
        }
        String value = (String) table.get(resourceId);
        if (value == null) {
            return (String) ((HashMap) strings.get("zh")).get(resourceId);
        }
        return value;
    }
}
