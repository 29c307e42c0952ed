/*
 * Runs the console solvers, PositionWithMoves and PositionWithMoves2, from the chain position
 * shared with the window's tests and compares what they print to standard output. The second chain
 * test also opens the window through HelpAppletTest's static helpers, so it needs a display too.
 */
package SelbeVel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import chesspresso.position.Position;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * The console variants' chain solvers and mains.
 */
class PositionWithMovesTest {

	/**
	 * Completes the shared placement into a full FEN with Black to move, no castling or en
	 * passant, and counters zero and one.
	 */
	static final String CHAIN = HelpAppletTest.CHAIN + " b - - 0 1";

	/**
	 * Swaps System.out for an autoflushing buffer while the job runs, and restores it in the
	 * finally block even when the job throws.
	 */
	static String printed(Executable job) throws Throwable {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			job.execute();
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	void chainTurnsTheLastMovedPieceBlack() throws Throwable {
		PositionWithMoves start = new PositionWithMoves();
		start.pos = new Position(CHAIN);
		assertEquals("*\n*\n*\n*\n[Kc1-d1, Rb5-b2, c2-c1R, Nd5-e3, Rc1-b1, Kf2xe3, Kd1-e1, Rb2xb1]\n-----------------------\n*\n",
				printed(() -> PositionWithMoves.getSolutionsChain(new ArrayList<>(), new ArrayList<>(), start, 2, 2)));
	}

	@Test
	void mainPrintsTheWhiteAttackersOfTheBlackKing() throws Throwable {
		// Black Ke4 is attacked by the rook e7 and the bishops c6 and g6.
		assertEquals("[52, 42, 46]\n8\n", printed(() -> PositionWithMoves.main(new String[0])));
	}

	@Test
	void chain2TurnsBlackThePiecesMatingTheMovedKingAsTheWindowDoes() throws Throwable {
		// The black king goes from c1 to d1 in the first link, where the knight on e3 mates it.
		String chains = printed(() -> PositionWithMoves2.getSolutionsChain(new ArrayList<>(), new ArrayList<>(), new Position(CHAIN), 2, 2));
		assertEquals("Kc1-d1 Rb5-b2 c2-c1R Nd5-e3 Rc1-b1 Kf2xe3 Kd1-e1 Rb2xb1 -----------------------\n", chains);
		// The window must be opened here because HelpAppletTest's setup runs only for its own
		// tests.
		HelpAppletTest.open();
		try {
			String window = HelpAppletTest.solve(HelpAppletTest.CHAIN, 2, true, true, false);
			// The window's chain lines are those starting with a space; the console's chains end
			// in a run of dashes and a newline, so splitting on that leaves one chain per item.
			assertEquals(Arrays.stream(window.split("\n")).filter(line -> line.startsWith(" ")).map(String::trim).toList(),
					Arrays.stream(chains.split("-+\n")).map(String::trim).toList());
		} finally {
			HelpAppletTest.close();
		}
	}

	@Test
	void main2PrintsTheHashCode() throws Throwable {
		// The hash value varies, so only one signed decimal line is checked.
		assertTrue(printed(() -> PositionWithMoves2.main(new String[0])).matches("-?\\d+\n"));
	}
}
