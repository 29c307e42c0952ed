package SelbeVel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The window's solve with each of its options. Needs a display (xvfb-run).
 */
class HelpAppletTest {

	/** Black: Kc1, pawn c2. White: Kf2, Rb5, Nd5. Five mates in two, all after 1...Kd1 2.Rb2 or 2.Nb4. */
	static final String CHAIN = "8/8/8/1R1N4/8/8/2p2K2/2k5";

	static HelpApplet window;

	@BeforeAll
	static void open() {
		window = new HelpApplet();
	}

	@AfterAll
	static void close() {
		window.dispose();
	}

	static void set(String placement, int chainLength, boolean changeColor, boolean captures, boolean progress) {
		window.txtFEN.setText(placement);
		window.chainLength.setSelectedIndex(chainLength - 1);
		(changeColor ? window.changePieceColorType : window.removePieceType).setSelected(true);
		window.allowCaptures.setSelected(captures);
		window.showProgress.setSelected(progress);
	}

	/** The output without its time lines, which vary. */
	static String output() {
		return window.txtSol.getText().replaceAll("\ntime = \\d+ seconds", "");
	}

	static String solve(String placement, int chainLength, boolean changeColor, boolean captures, boolean progress) {
		set(placement, chainLength, changeColor, captures, progress);
		window.solve();
		return output();
	}

	@Test
	void removingOrTurningBlackTheMatingPieceGivesDifferentChains() {
		// Removing the knight that mated on e3 or c3 leaves the rook b2 to mate on the first rank;
		// turned black, the knight on e3 can be taken by the king, the one on c3 guards b1.
		assertEquals("***Solve started***\n"
				+ " Kc1-d1 Rb5-b2 c2-c1B Nd5-c3 Bc1-e3 Kf2xe3 Kd1-e1 Rb2-b1\n"
				+ " Kc1-d1 Rb5-b2 c2-c1R Nd5-e3 Rc1-b1 Kf2-e3 Kd1-e1 Rb2xb1\n"
				+ "\n****Solve ended****\npositions solved  = 7", solve(CHAIN, 2, false, true, false));
		assertEquals("***Solve started***\n"
				+ " Kc1-d1 Rb5-b2 c2-c1R Nd5-e3 Rc1-b1 Kf2xe3 Kd1-e1 Rb2xb1\n"
				+ "\n****Solve ended****\npositions solved  = 6", solve(CHAIN, 2, true, true, false));
	}

	@Test
	void capturesOffDropsTheMateWhereBlackCaptures() {
		// Black: Kg2, Bd6. White: Ke2, Ra2, pawn h2. 1...Kg1 2.Kf3 and Bxh2 or Kf1, then Ra1 mates.
		String placement = "8/8/3b4/8/8/8/R3K1kP/8";
		assertEquals("***Solve started***\n"
				+ " Kg2-g1 Ke2-f3 Kg1-f1 Ra2-a1\n"
				+ " Kg2-g1 Ke2-f3 Bd6xh2 Ra2-a1\n"
				+ "\n****Solve ended****\npositions solved  = 2", solve(placement, 1, false, true, false));
		assertEquals("***Solve started***\n"
				+ " Kg2-g1 Ke2-f3 Kg1-f1 Ra2-a1\n"
				+ "\n****Solve ended****\npositions solved  = 1", solve(placement, 1, false, false, false));
	}

	@Test
	void progressReportComesEveryHundredMates() {
		// Black: Ka8, pawn a7. White: Kb6, Rg1, Rh1: 146 mates in two.
		String placement = "k7/p7/1K6/8/8/8/8/6RR";
		String report = "\n----Progress report-----\npositions reached  = 100\n-----------------------------\n";
		String shown = solve(placement, 1, false, true, true);
		assertEquals(1, shown.split(report, -1).length - 1);
		assertEquals(146 + 1, shown.split("\n ").length);
		assertFalse(solve(placement, 1, false, true, false).contains("Progress"));
	}

	@Test
	void badPlacementShowsTheException() {
		assertEquals("java.lang.NumberFormatException: For input string: \"x\"", solve("xyz", 1, false, true, false));
		assertEquals("java.util.NoSuchElementException", solve("", 1, false, true, false));
	}

	@Test
	void solveButtonSolvesOnItsOwnThread() throws InterruptedException {
		JPanel left = (JPanel) window.getContentPane().getComponent(0);
		JButton solveButton = (JButton) left.getComponent(left.getComponentCount() - 1);
		// A long search, then a press while it still runs: only the second search's output stays.
		set("rR6/p1Kp4/P2p1p2/rPpk4/R1NP4/3pP3/3P1P2/q7", 2, false, true, false);
		solveButton.doClick();
		set(CHAIN, 1, false, true, false);
		solveButton.doClick();
		window.solveThread.join();
		assertEquals("***Solve started***\n"
				+ " Kc1-d1 Rb5-b2 c2-c1N Nd5-c3\n"
				+ " Kc1-d1 Rb5-b2 c2-c1N Nd5-e3\n"
				+ " Kc1-d1 Rb5-b2 c2-c1B Nd5-c3\n"
				+ " Kc1-d1 Rb5-b2 c2-c1R Nd5-e3\n"
				+ " Kc1-d1 Nd5-b4 c2-c1R Rb5-d5\n"
				+ "\n****Solve ended****\npositions solved  = 5", output());
	}
}
