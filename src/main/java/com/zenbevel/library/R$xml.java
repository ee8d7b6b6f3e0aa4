/*
 * Holds integer identifiers for XML resources as constants in a class that cannot be instantiated.
 * Its eight values run contiguously from 0x7f150002 to 0x7f150009, so they never overlap the
 * 0x7f12 string values.
 */
package com.zenbevel.library;

public final class R$xml {
    public static final int network_security_config = 0x7f150002;
    public static final int permission_file_paths = 0x7f150003;
    public static final int provider_paths = 0x7f150004;
    public static final int standalone_badge = 0x7f150005;
    public static final int standalone_badge_gravity_bottom_end = 0x7f150006;
    public static final int standalone_badge_gravity_bottom_start = 0x7f150007;
    public static final int standalone_badge_gravity_top_start = 0x7f150008;
    public static final int standalone_badge_offset = 0x7f150009;

    private R$xml() {}
}
