/*
 * Stores the current user as encrypted JSON under the key "user" in SQLite and reads it back. AES
 * keeps its result internally, so each call to encrypt or decrypt must come before its getter.
 */
package com.Ixmebex.Service;

import com.Ixmebex.json.UserParser;
import com.Ixmebex.model.primary.User;
import com.Ixmebex.repository.dbHelperSQLite;
import com.Ixmebex.util.AES;
import com.google.gson.Gson;

public class UserManager {

    public static User getUser() {
        String encryptContent = dbHelperSQLite.getInstance().getData("user");
        // With no stored row, null is returned and nothing is decrypted.
        if (encryptContent == null) {
            return null;
        }
        AES.decrypt(encryptContent);
        String content = AES.getDecryptedString();
        return UserParser.getUserFromFile(content);
    }

    public static void saveUser(User u) {
        AES.encrypt(new Gson().toJson(u));
        dbHelperSQLite.getInstance().updateOrSaveData("user",AES.getEncryptedString());
    }
}
