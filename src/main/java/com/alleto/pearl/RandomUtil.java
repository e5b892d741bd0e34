package com.alleto.pearl;

import java.util.Random;

/** One shared random source for the board, the sparks and the backdrop. */
public class RandomUtil {
	private static final Random random = new Random();

	public static int nextInt(int n) {
		return random.nextInt(n);
	}

	public static float nextFloat() {
		return random.nextFloat();
	}
}
