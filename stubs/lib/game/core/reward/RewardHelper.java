// Stand-in for the rewarded-ad service (not rebuilt here): a bare type that nothing creates.
package lib.game.core.reward;

public class RewardHelper {
}
