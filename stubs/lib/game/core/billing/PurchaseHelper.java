// Stand-in for the billing service (not rebuilt here): a bare type; nothing is bought, so the pro
// flag ScreenLayout.layoutReady stays false.
package lib.game.core.billing;

public class PurchaseHelper {
}
