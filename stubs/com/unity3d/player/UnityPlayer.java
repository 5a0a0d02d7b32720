// Stand-in for the Unity engine's UnityPlayer: UnitySendMessage writes the object, method and message it was
// given to standard output, one line a call, where the engine would deliver them to the C# side.
package com.unity3d.player;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
