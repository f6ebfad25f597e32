package com.privadex.doodlefighter;

import org.cocos2d.types.CGPoint;

/**
 * Placement data for the fight. Enemy keys are level * 10 + variant (0 to 99, and 110 to 159 for
 * the girls' levels 11 to 15), 100 is the dungeon's boss; boss keys are boss * 3 + pose. Enemy
 * images are 200 x 300, boss images 240 (girls 220) wide and 360, 350 or 340 high by pose, and
 * targets 40 x 40.
 */
public class PositionData {
	
	/**
	 * Boss 4, TRINITY, is the only woman among the stage bosses.
	 */
	public static String bossSex(int boss) {
		if(boss == 4) {
			return "w";
		}
		return "m";
	}
	
	public static String enermySex(int key) {
		if(key >= 110) {
			return "w";
		}
		return "m";
	}
	
	/**
	 * Bottom centre of the enemy on the screen. Even keys stand on the ground (y 0, legs behind
	 * the bottom cover); odd keys stand on the cover's top edge, y 88.
	 */
	public static CGPoint enermyFirstPosition(int key) {
		if(key % 2 == 0) {
			return CGPoint.ccp(160, 0);
		}
		return CGPoint.ccp(160, 88);
	}
	
	/**
	 * A 3 x 3 grid 60 apart, hung from the top of the 200 wide enemy. Rows sit at height - 45,
	 * - 105 and - 165, so on a grounded enemy the lowest target stays above the cover.
	 */
	public static CGPoint targetPosition(int key, int slot, int height) {
		return CGPoint.ccp(100 + (slot % 3 - 1) * 60, height - 45 - (slot / 3) * 60);
	}
	
	/**
	 * A 3 x 3 grid 90 apart, hung from the top of the boss, so it follows the pose's height. 90
	 * keeps the 40 x 40 hit boxes apart down to a scale of 0.45 (a jump to 0.5, then a flinch).
	 */
	public static CGPoint bossTargetPosition(int key, int slot, int height) {
		int centre = 120;
		if(key >= 33) {
			centre = 110;
		}
		return CGPoint.ccp(centre + (slot % 3 - 1) * 90, height - 40 - (slot / 3) * 90);
	}
}
