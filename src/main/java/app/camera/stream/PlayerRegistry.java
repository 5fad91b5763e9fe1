/*
 * Keeps one shared map from uid string to PlayerController. The map is created with the registry
 * on the first getInstance call and lives for the rest of the process.
 */
package app.camera.stream;

import java.util.HashMap;
import java.util.Map;

public class PlayerRegistry {
    private Map<String, PlayerController> players;
    private static PlayerRegistry instance;

    //--singleton------------------------------------
    private PlayerRegistry() {
        players = new HashMap<String, PlayerController>();
    }//PlayerRegistry

    public static PlayerRegistry getInstance() {
        if (instance == null) {
            instance = new PlayerRegistry();
        }
        return instance;
    }//getInstance

    public void unregister(String uid) {
        PlayerController player = players.remove(uid);
    }//unregister

    public void register(String uid, PlayerController player) {
        // Registering a uid that is already present replaces the earlier controller.
        players.put(uid, player);
    }//register

    public PlayerController find(String uid) {
        // Returns null for a uid that was never registered or has been unregistered.
        return players.get(uid);
    }//find
}//PlayerRegistry
