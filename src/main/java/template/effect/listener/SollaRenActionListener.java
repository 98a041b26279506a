/*
 * Two-method callback for opening and closing a template effect.
 */
package template.effect.listener;

public interface SollaRenActionListener {

    /**
     * 打开模板特效
     */
    void onOpen();

    /**
     * 关闭模板特效
     */
    void onClose();
}
