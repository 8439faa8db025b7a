/*
 * Caches one store per key "gameid/userid". The first request creates the store and calls init
 * once; later requests get the same object back. Synchronisation keeps two first callers from
 * creating two stores.
 */
package com.example.littleGame.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * One initialised LocalStorage for each game and user.
 */
public class LocalStorageHelp extends LocalStorage {
    private static Map<String, LocalStorageHelp> storages = new HashMap<>();

    private LocalStorageHelp(Context context, String gameid, String userid) {
        super(context, gameid, userid);
    }

    public static synchronized LocalStorageHelp getInstance(Context context, String gameid, String userid) {
        // For example, game "s1" and user "u5" give the key "s1/u5". The context of the first
        // caller stays with that store.
        String key = gameid + "/" + userid;
        LocalStorageHelp storage = storages.get(key);
        if (storage == null) {
            storage = new LocalStorageHelp(context, gameid, userid);
            storage.init();
            storages.put(key, storage);
        }
        return storage;
    }
}
