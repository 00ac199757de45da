// Stand-in for the host app's fifth name of the signed-in user; hands on to UserEnvironment.
package com.zaltatro.common.environment;

public class CommonEnvManager {
    public static String getNickName() {
        return UserEnvironment.getNickname();
    }
}
