// Stand-in for Forge's FMLEnvironment (not Forge's code): the launcher here is a client, so the
// side is always the client's.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * Forge sets this at launch; here it is fixed.
     */
    public static final Dist dist = Dist.CLIENT;
}
