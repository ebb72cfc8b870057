// Stand-in for FTB Teams' FTBTeamsAPI: the manager, loaded once the server has started.
package dev.ftb.mods.ftbteams.api;

import dev.ftb.mods.ftbteams.data.TeamManagerImpl;

public final class FTBTeamsAPI {
    private FTBTeamsAPI() {}

    private static final API API = new API() {
        @Override public boolean isManagerLoaded() { return TeamManagerImpl.instance != null; }
        @Override public TeamManager getManager() { return TeamManagerImpl.instance; }
    };

    public static API api() { return API; }

    public interface API {
        boolean isManagerLoaded();

        TeamManager getManager();
    }
}
