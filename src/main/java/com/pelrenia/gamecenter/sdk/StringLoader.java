/*
 * Loads localized SDK strings from the encrypted class-path resource mistr.bin into a
 * language-to-(id-to-text) map at construction, then answers id lookups for the default locale.
 * The file is read fully into memory and split into ciphertext and a trailing key. It is decrypted
 * with AesUtil and then parsed with DataInputStream.
 */
package com.pelrenia.gamecenter.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

class StringLoader {
	final ResourceManager manager;
	private HashMap strings;

	public StringLoader(ResourceManager paramResourceManager) {
		this.manager = paramResourceManager;
		loadStrings();
	}

	private void loadStrings() {
		this.strings = new HashMap();
		Class localClass = ResourceAnchor.class;
		InputStream inputStream = localClass.getResourceAsStream("/com/pelrenia/gamecenter/sdk/resource/mistr.bin");
		ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
		byte[] arrayOfByte1 = new byte[1024];
		try {
			int i = inputStream.read(arrayOfByte1);
			while (i != -1) {
				localByteArrayOutputStream.write(arrayOfByte1, 0, i);
				int j = inputStream.read(arrayOfByte1);
				i = j;
			}
		} catch (Exception localException5) {
			localException5.printStackTrace();
			// A read failure ends the whole process, not only this loader.
			System.exit(-1);
			return;
		} finally {
			try {
				inputStream.close();
			} catch (Exception localException4) {
			}
		}
		byte[] arrayOfByte2 = localByteArrayOutputStream.toByteArray();
		// A file shorter than 128 bytes is ignored, which leaves the map empty.
		if ((arrayOfByte2 == null) || (arrayOfByte2.length < 128)) {}
		else {
			// The last 16 bytes are the key for the data before them
			byte[] arrayOfByte3 = new byte[16];
			byte[] arrayOfByte4 = new byte[arrayOfByte2.length - 16];
			System.arraycopy(arrayOfByte2, 0, arrayOfByte4, 0,
					arrayOfByte4.length);
			System.arraycopy(arrayOfByte2, arrayOfByte2.length - 16,
					arrayOfByte3, 0, arrayOfByte3.length);

			byte[] arrayOfByte5;
			try {
				arrayOfByte5 = AesUtil.decrypt(arrayOfByte4, arrayOfByte3);
			} catch (Exception localException1) {
				localException1.printStackTrace();
				return;
			}
			DataInputStream localDataInputStream = new DataInputStream(
					new ByteArrayInputStream(arrayOfByte5));
			int k;
			try {
				// The language count is a single signed byte; a read failure leaves it at 0, so no
				// language is loaded.
				k = localDataInputStream.readByte();
			} catch (IOException e2) {
				e2.printStackTrace();
				k = 0;
			}

			// Per language: language code, entry count, then (id, text) pairs
			for (int m = 0; m < k; m++) {
				try {
					String str = localDataInputStream.readUTF();
					short n = localDataInputStream.readShort();
					HashMap localHashMap = new HashMap();
					for (int i1 = 0; i1 < n; i1++) {
						Integer localInteger = Integer
								.valueOf(localDataInputStream.readInt());
						String str2 = localDataInputStream.readUTF();
						localHashMap.put(localInteger, str2);
					}
					this.strings.put(str, localHashMap);
				} catch (Exception e) {
					try {
						localDataInputStream.close();
					} catch (IOException e3) {
						e3.printStackTrace();
					}
					e.printStackTrace();
					return;
				}
			}
		}
	}

	// Looks up the text in the default locale's language, falling back to "zh"
	String getString(int paramInt) {
		// getLanguage() yields a code such as "en", which is matched against the language codes
		// read from the file.
		Object localObject1 = Locale.getDefault().getLanguage();
		Object localObject2 = (HashMap) this.strings.get(localObject1);
		Object localObject4 = localObject2;
		if (localObject4 == null) {
			HashMap localHashMap2 = (HashMap) this.strings.get("zh");
			localObject4 = localHashMap2;
		}
		HashMap localHashMap1 = (HashMap) localObject4;
		Integer localInteger1 = Integer.valueOf(paramInt);
		String str2 = (String) localHashMap1.get(localInteger1);
		// An id missing from the current language is looked up again in the "zh" table; null is
		// returned when neither table has it.
		if (str2 == null) {
			HashMap localHashMap3 = (HashMap) this.strings.get("zh");
			Integer localInteger2 = Integer.valueOf(paramInt);
			str2 = (String) localHashMap3.get(localInteger2);
		}
		return str2;
	}
}
