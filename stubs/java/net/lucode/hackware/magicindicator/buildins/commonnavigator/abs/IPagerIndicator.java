package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Stand-in for MagicIndicator's indicator contract: marks the selected title.
 */
public interface IPagerIndicator {
    void onPageSelected(int position);
}
