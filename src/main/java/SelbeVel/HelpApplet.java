package SelbeVel;

import chesspresso.move.IllegalMoveException;
import chesspresso.position.Position;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The Class HelpApplet.
 */
public class HelpApplet extends JFrame implements ActionListener {
	
	/** The FEN input. */
	JTextArea txtFEN;
	
	/** The solution output. */
	JTextArea txtSol;

	/** The chain length selector. */
	JComboBox<String> chainLength;
	
	/** The solve thread. */
	Thread solveThread;
	
	/** The remove piece type. */
	JRadioButton removePieceType;
	
	/** The change piece color type. */
	JRadioButton changePieceColorType;
	
	/** The cont type. */
	ButtonGroup contType;
	
	/** The allow captures. */
	JCheckBox allowCaptures;
	
	/** The show progress. */
	JCheckBox showProgress;
	
	/** The total positions solved. */
	int totalPositionsSolved;
	
	/** The checked positions. */
	ArrayList<Position> checkedPositions;
	
	/** The start time. */
	long startTime;
	
	/**
	 * Instantiates a new help applet.
	 */
	public HelpApplet() {
		setSize(800,600);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The frame is shown before its components exist, so the validate() call after they are
		// added is what lays them out.
		setVisible(true);
		JButton startButton = new JButton("solve");
		txtFEN = new JTextArea("rR6/p1Kp4/P2p1p2/rPpk4/R1NP4/3pP3/3P1P2/q7",2,30);
		txtSol = new JTextArea("",30,30);
		removePieceType = new JRadioButton("To remove piece",true);
		changePieceColorType = new JRadioButton("To change piece color",false);
		allowCaptures = new JCheckBox("allow captures",true);
		showProgress = new JCheckBox("show solve progress",false);
		contType = new ButtonGroup();
		contType.add(removePieceType);
		contType.add(changePieceColorType);
		String[] mv = {"1","2","3","4","5","6","7"};
		chainLength = new JComboBox<String>(mv);
		// Index 1 selects a default chain length of 2, since entries "1" to "7" map to lengths 1
		// to 7.
		chainLength.setSelectedIndex(1);
		chainLength.setToolTipText("Chain length");
		JScrollPane sp = new JScrollPane(txtSol);
		getContentPane().setLayout(new FlowLayout());
		JPanel right = new JPanel();
		JPanel left = new JPanel();
		left.setSize(40,400);
		left.setLayout(new BoxLayout(left,BoxLayout.Y_AXIS));
		add(left);
		add(right);
		left.add(txtFEN);
		left.add(chainLength);
		left.add(removePieceType);
		left.add(changePieceColorType);
		left.add(allowCaptures);
		left.add(showProgress);
		left.add(startButton);
		
		right.add(sp);
		validate();
		startButton.addActionListener(this);
	}
	
	/**
	 * The main method.
	 *
	 * @param args the arguments
	 */
	public static void main(String[] args) {
		new HelpApplet();
		
	}
	
	/**
	 * Solve.
	 */
	public void solve() {
		startTime = System.currentTimeMillis();
		this.txtSol.setText("");
		this.txtSol.append("***Solve started***\n");
		validate();
		repaint();
		totalPositionsSolved = 0;
		checkedPositions = new ArrayList<Position>();
		ArrayList<ArrayList<Position>> res = new ArrayList<ArrayList<Position>>();
		try {
		// The field holds only the piece placement. The suffix makes Black to move with no
		// castling rights or en-passant square, so the first ply searched is always Black's.
		Position pos = new Position(txtFEN.getText().trim()+" b - - 0 1");
		// Each link of the chain is a two-round helpmate. The combo index is zero-based, so index
		// 1 gives chain length 2.
		getSolutionsChain(res, new ArrayList<Position>(), pos, 2, chainLength.getSelectedIndex()+1);
		long elapsed = System.currentTimeMillis()-startTime;
		this.txtSol.append("\n****Solve ended****");
		// Integer division truncates to whole seconds, so 1999 ms shows as 1.
		this.txtSol.append("\ntime = "+(elapsed/1000)+" seconds");
		// This counts the mate positions found, not the number of calls counted in
		// totalPositionsSolved.
		this.txtSol.append("\npositions solved  = "+checkedPositions.size());
		} catch (Exception e) {
			// Any failure, such as a placement string Position cannot parse, replaces the whole
			// output with the exception text.
			this.txtSol.setText(e.toString());
			this.validate();
			this.repaint();
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only one search runs at a time, so a previous one still running is interrupted, and
		// waited for, before a new one starts.
		if (solveThread != null) {
			solveThread.interrupt();
			try {
				solveThread.join();
			} catch (InterruptedException ie) {
				Thread.currentThread().interrupt();
			}
		}
		solveThread = new Thread() {
			public void run() {
				solve();
			}
		};
		solveThread.start();
	}
	
	/**
	 * Gets the solutions.
	 *
	 * @param res the res
	 * @param pos the pos
	 * @param moves the moves
	 * @throws IllegalMoveException the illegal move exception
	 */
	public void getSolutions(ArrayList<Position> res, Position pos, int moves) throws IllegalMoveException {
		// Depth counts rounds of one Black and one White move. At zero, a position is kept only if
		// the side to move, Black, is mated.
		if (moves == 0) {
			if (pos.isMate()) {
				res.add(pos);
			}
			return;
		}
		short legalMovesB[];
		// The capture option restricts only Black's moves. White may always capture.
		if (allowCaptures.isSelected())
			legalMovesB = pos.getAllMoves();
		else 
			legalMovesB = pos.getAllNonCapturingMoves();
		
		// An interrupted search stops trying moves, so it winds up at once.
		for (int i=0;i<legalMovesB.length && !Thread.currentThread().isInterrupted();i++) {
			Position nextposB = new Position(pos);
			// The move record is carried into the copy before the move is played, so a found mate
			// keeps the line that led to it.
			nextposB.moves = pos.moves;
			nextposB.doMove(legalMovesB[i]);
			short[] legalMovesW = nextposB.getAllMoves();
			for (int j=0;j<legalMovesW.length;j++) {
				Position nextposA = new Position(nextposB);
				nextposA.moves = nextposB.moves;
				nextposA.doMove(legalMovesW[j]);
				getSolutions(res,nextposA,moves-1);
			}
		}
		
	}
	
	/**
	 * Gets the solutions chain.
	 *
	 * @param res the res
	 * @param current_chain the current_chain
	 * @param pos the pos
	 * @param moves the moves
	 * @param chain_length the chain_length
	 * @throws IllegalMoveException the illegal move exception
	 */
	public void getSolutionsChain(ArrayList<ArrayList<Position>> res, ArrayList<Position> current_chain, Position pos, int moves, int chain_length) throws IllegalMoveException {
		pos.setCastles();
		// With no links left, the chain is complete: its links' moves go on one output line and
		// the chain is stored.
		if (chain_length == 0) {
			for (Position sol: current_chain) {
				this.txtSol.append(" "+sol.moves);
				this.validate();
				this.repaint();
			}
			this.txtSol.append("\n");
			res.add(current_chain);
			return;
		}
		ArrayList<Position> sols = new ArrayList<Position>();
		
		getSolutions(sols, pos, 2);
		totalPositionsSolved++;
		for (Position sol: sols) {
			checkedPositions.add(sol);
			// With progress on, a report is written every 100 mate positions collected.
			if (showProgress.isSelected() && checkedPositions.size() % 100 == 0) {
				txtSol.append("\n----Progress report-----");
				long elapsed = System.currentTimeMillis()-startTime;
				txtSol.append("\ntime = "+(elapsed/1000)+" seconds");
				txtSol.append("\npositions reached  = "+checkedPositions.size());
				txtSol.append("\n-----------------------------\n");
			}
			// The chain is copied per solution so that sibling branches never share one list.
			ArrayList<Position> next_chain = new ArrayList<Position>(current_chain);
			Position next_pos = new Position(sol);
			short attackers[];
			// Each piece attacking the black king in the mate is removed or turned to the other
			// colour, as selected. The altered copy then seeds the next link, while sol stays
			// unchanged in the chain.
			attackers = sol.getAllAttackersList(sol.m_blackKing, 0);
			for (short attacker : attackers) {
				if (removePieceType.isSelected())
					next_pos.setStone(attacker, 0); //beat a piece which attacks the king
				else
					next_pos.setStone(attacker, -sol.getStone(attacker)); //change a piece which attacks the king
			}
			next_chain.add(sol);
			getSolutionsChain(res, next_chain, next_pos, 2, chain_length-1);
		}
		
	}
	
}
