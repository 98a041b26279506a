/*
 * Maps a region code and a bit mask to 1, 2 or 3. Region 0 always gives 1. Every other known
 * region tests two region-specific bits: the first set bit wins with 1, the second gives 2, and 3
 * means neither is set.
 */
package app.timeline.clip;

public class DropZoneResolver {
    // Maps a region and its flag mask to 1, 2 or 3; -1 for an unknown region.
    public static int resolveZone(int region, int mask) {
        switch (region) {
            case -1:
                // Each test compares against a single-bit constant, so unrelated bits never
                // matter. When both bits are set, the earlier check wins.
                if ((mask & 0x400) == 0x400) {
                    return 1;
                }
                if ((mask & 0x200) == 0x200) {
                    return 2;
                }

                return 3;
            case 0:
                return 1;
            case 1:
                if ((mask & 0x4) == 0x4) {
                    return 1;
                }
                if ((mask & 0x2) == 0x2) {
                    return 2;
                }

                return 3;
            case 2:
                if ((mask & 0x20) == 0x20) {
                    return 1;
                }
                if ((mask & 0x10) == 0x10) {
                    return 2;
                }

                return 3;
            // Regions 2 and 3 share bit 0x10 for result 2. For example, region 3 with mask 0x50
            // returns 1 because 0x40 is checked first.
            case 3:
                if ((mask & 0x40) == 0x40) {
                    return 1;
                }
                if ((mask & 0x10) == 0x10) {
                    return 2;
                }

                return 3;
            case 4:
                if ((mask & 0x100) == 0x100) {
                    return 1;
                }
                if ((mask & 0x80) == 0x80) {
                    return 2;
                }

                return 3;
            case 6:
                if ((mask & 0x1000) == 0x1000) {
                    return 1;
                }
                if ((mask & 0x800) == 0x800) {
                    return 2;
                }

                return 3;
            // Region 5 and any code not listed reach this branch.
            default:
                return -1;
        }
    }
}
