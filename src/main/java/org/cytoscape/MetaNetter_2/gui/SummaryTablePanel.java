package org.cytoscape.MetaNetter_2.gui;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.cytoscape.MetaNetter_2.internal.MetaNetterSession;
import org.cytoscape.MetaNetter_2.internal.MetaNetwork;
import org.cytoscape.MetaNetter_2.internal.VisualEngine;
import org.cytoscape.MetaNetter_2.structure.biology.SampleMatchTable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.view.model.CyNetworkView;

/**
 * User interface for triggering the running of transformation matching and generating the necessary tables
 * @see SampleMatchTable
 */
public class SummaryTablePanel extends JPanel{
	
	/*
	 * UI elements
	 */
	protected JLabel massFileName = null;
	protected JLabel threshold = null;
	protected JLabel iterationsValue = null;
	protected JTextField threshTextField = null;
	protected JPanel netPanel = null;
	protected JPanel ppmPanel = null;
	protected JComboBox networkBox;
	
	/*
	 * Elements for blackboxing processes
	 */
	protected MetaNetterSession s = null;
	protected MetaNetwork n = null;
	SampleMatchTable glt = null;
		
	/**
	 * Constructor
	 * @param s			MetaNetterSession
	 */
	public SummaryTablePanel(MetaNetterSession s){
		System.out.println("SummaryTablePanel constructor reached");
		this.s = s;
		
		// The five grid rows match the five sub-panels added at the end of the constructor; adding
		// a section needs a larger row count.
		netPanel = new JPanel(new GridLayout(5,1));
		
		/*Choose which network to map to*/
		JPanel networkSelectionPanel = new JPanel(new GridLayout(1,2));
		TitledBorder networkSelectionBorder = new TitledBorder("Network Selection");
		networkSelectionBorder.setTitleColor(Color.BLUE);	
		networkSelectionPanel.setBorder(networkSelectionBorder);
		
		JLabel networkLabel = new JLabel("Network to map to: ");
		networkBox = new JComboBox();
		networkSelectionPanel.add(networkLabel);
		networkSelectionPanel.add(networkBox);
		populateComboBox();
		
		/*Create feature count tables*/
		JPanel countFeaturesTablePanel = new JPanel(new GridLayout(1,2));
		TitledBorder countFeaturesTableBorder = new TitledBorder("Feature Count Tables");
		countFeaturesTableBorder.setTitleColor(Color.BLUE); 
		countFeaturesTablePanel.setBorder(countFeaturesTableBorder);
		
		JButton makeTransformationTotalsButton = new JButton("Transformation Totals Table");
		makeTransformationTotalsButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				makeTransformationTotalsTable();
			}
		});
		JButton makeAdductTotalsButton = new JButton("Adduct Totals Table");
		makeAdductTotalsButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				makeAdductTotalsTable();
			}
		});
		countFeaturesTablePanel.add(makeTransformationTotalsButton);
		countFeaturesTablePanel.add(makeAdductTotalsButton);
		
		/*Create ratio tables*/
		JPanel ratioFeaturesTablePanel = new JPanel(new GridLayout(1,2));
		TitledBorder ratioFeaturesTableBorder = new TitledBorder("Feature Count Tables");
		ratioFeaturesTableBorder.setTitleColor(Color.BLUE); 
		ratioFeaturesTablePanel.setBorder(ratioFeaturesTableBorder);
		
		JButton makeTransformationRatiosButton = new JButton("Transformation Ratios Table");
		makeTransformationRatiosButton.addActionListener(new ActionListener(){				
			public void actionPerformed(ActionEvent e) {
				makeTransformationRatiosTable();
			}
		});
		JButton makeAdductRatiosButton = new JButton("Adduct Ratios Table");
		makeAdductRatiosButton.addActionListener(new ActionListener(){				
			public void actionPerformed(ActionEvent e) {
				makeAdductRatiosTable();
			}
		});
		ratioFeaturesTablePanel.add(makeTransformationRatiosButton);
		ratioFeaturesTablePanel.add(makeAdductRatiosButton);
		
		/*With threshold*/
		JPanel thresholdPanel = new JPanel(new GridLayout(2,1));
		TitledBorder thresholdBorder = new TitledBorder("Intensity threshold for including a transformation");
		thresholdBorder.setTitleColor(Color.BLUE);	
		thresholdPanel.setBorder(thresholdBorder);
		
		JPanel thresholdSubPanel = new JPanel(new GridLayout(1,2));
		JLabel threshLabel = new JLabel("Ion Intensity Threshold");
		threshTextField = new JTextField("1000");
		// The label starts as the default "1000" and follows the field each time the threshold is
		// read and the field holds a number.
		threshold = new JLabel(threshTextField.getText());
		// Fires when Enter is pressed in the field.
		threshTextField.addActionListener(new ActionListener(){				
			public void actionPerformed(ActionEvent e) {
				getThresholdFromTextField();
			}
		});
		thresholdSubPanel.add(threshLabel);
		thresholdSubPanel.add(threshold);
		thresholdPanel.add(thresholdSubPanel);
		thresholdPanel.add(threshTextField);
		
		/*Graphlet functions*/
		JPanel graphletPanel = new JPanel(new GridLayout(1,2));
		TitledBorder graphletBorder = new TitledBorder("Graphlets - Do they even work, bro?");
		graphletBorder.setTitleColor(Color.BLUE);
		graphletPanel.setBorder(graphletBorder);
		/*Button to generate a graphlet table*/
		JButton makeGraphletTableButton = new JButton("Make Graphlets Table");
		makeGraphletTableButton.addActionListener(new ActionListener(){				
			public void actionPerformed(ActionEvent e) {
				System.out.println("triggered actionlistener for graphlet button");
				makeGraphletTable();
			}
		});
		JButton colourByGraphletsButton = new JButton("Colour By Graphlets");
		colourByGraphletsButton.addActionListener(new ActionListener(){				
			public void actionPerformed(ActionEvent e) {
				System.out.println("triggered actionlistener to colour graphlets button");
				colourByGraphlets();
			}

		});
		graphletPanel.add(makeGraphletTableButton);
		graphletPanel.add(colourByGraphletsButton);
		
		netPanel.add(networkSelectionPanel);
		netPanel.add(countFeaturesTablePanel);	
		netPanel.add(ratioFeaturesTablePanel);
		netPanel.add(thresholdPanel);
		netPanel.add(graphletPanel);
		this.add(netPanel);
	}
	
	/**
	 * Populates the drop down list with all networks
	 */
	protected void populateComboBox(){	
		Set<CyNetwork> networks = s.getNetworkManager().getNetworkSet();
		for(CyNetwork net : networks){			
			String name = net.getRow(net).get("name", String.class);
			// Names already in the box are skipped, so networks with equal names show once. This
			// runs from the constructor, so networks created later are not listed.
			if(((DefaultComboBoxModel)networkBox.getModel()).getIndexOf(name) < 0){
				networkBox.addItem(name);
			}
		}
	}
	
	/**
	 * Triggers the colouring of the current network by the graphlet mapped file.
	 */
	protected void colourByGraphlets(){
		//Get the current view
		CyNetworkView view = null;
		// glt is null until a graphlet table has been made, so colouring pressed first only asks
		// for one. It colours the network of the most recent graphlet table, not the one currently
		// selected in the box.
		if(glt == null){
			JOptionPane.showMessageDialog(null, "Please, make a graphlets table first.");
			return;
		}
		Collection<CyNetworkView> views = s.getNetworkViewManager().getNetworkViews(glt.getNetwork());
		// Keeps the last view in iteration order; with no view, null is passed on to updateView.
		for(CyNetworkView viewTemp : views){
			view = viewTemp;
		}	
				
		//Create Visual Engine with all appropriate connnections.
		VisualEngine ve = new VisualEngine(s);
		// Colours are set on the engine before the view is refreshed, so the refresh picks them
		// up.
		ve.setNodeColourToGraphlet(glt.getNetwork());
		ve.updateView(view, VisualPanel.RedoVisualStyle.YES, VisualPanel.RedoLayout.NO, null);
		return;
	}
	
	/**
	 * Calls the creation of ratios table, that shows if transformation (as identified by name) matches increased or decreased
	 */
	protected void makeTransformationRatiosTable(){
		//Sanity check
		Set<CyNetwork> networks = s.getNetworkManager().getNetworkSet();
		CyNetwork transNet = null;
		// If no network exists, the box is empty, getSelectedItem returns null and no network
		// matches it, so the existence check below reports it.
		String netName = (String) networkBox.getSelectedItem();
		for(CyNetwork net : networks){
			// When several networks share the selected name, the last one met in set iteration
			// wins. A network whose name cell is null makes equals throw here.
			if(net.getRow(net).get("name", String.class).equals(netName)){
				transNet = net;
			}
		}
		if(transNet == null){
			JOptionPane.showMessageDialog(null, "The specified network does not exist");
			return;
		}
		
		//Create a SampleMatchTable and go.
		new SampleMatchTable(s, transNet, getThresholdFromTextField(), SampleMatchTable.TRANSFORMATION_RATIOS);
	}
	
	/**
	 * Calls the creation of the transformation totals table
	 */
	protected void makeTransformationTotalsTable(){
		//Sanity check
		Set<CyNetwork> networks = s.getNetworkManager().getNetworkSet();
		CyNetwork transNet = null;
		String netName = (String) networkBox.getSelectedItem();
		for(CyNetwork net : networks){
			if(net.getRow(net).get("name", String.class).equals(netName)){
				transNet = net;
			}
		}
		if(transNet == null){
			JOptionPane.showMessageDialog(null, "The specified network does not exist");
			return;
		}
		
		//Create a SampleMatchTable and go.
		new SampleMatchTable(s, transNet, getThresholdFromTextField(), SampleMatchTable.TRANSFORMATION_TOTALS);
	}
	
	/**
	 * Calls the creation of the adduct totals table
	 */
	protected void makeAdductTotalsTable(){
		//Sanity check
		Set<CyNetwork> networks = s.getNetworkManager().getNetworkSet();
		CyNetwork transNet = null;
		String netName = (String) networkBox.getSelectedItem();
		for(CyNetwork net : networks){			
			if(net.getRow(net).get("name", String.class).equals(netName)){
				transNet = net;
			}
		}
		if(transNet == null){
			JOptionPane.showMessageDialog(null, "The specified network does not exist");
			return;
		}
		
		//Create a SampleMatchTable and go.
		new SampleMatchTable(s, transNet, getThresholdFromTextField(), SampleMatchTable.ADDUCT_TOTALS);
	}
	
	/**
	 * Calls the creation of the adduct ratios table
	 */
	protected void makeAdductRatiosTable(){
		//Sanity check
		Set<CyNetwork> networks = s.getNetworkManager().getNetworkSet();
		CyNetwork transNet = null;
		String netName = (String) networkBox.getSelectedItem();
		for(CyNetwork net : networks){
			if(net.getRow(net).get("name", String.class).equals(netName)){
				transNet = net;
			}
		}
		if(transNet == null){
			JOptionPane.showMessageDialog(null, "The specified network does not exist");
			return;
		}
		
		//Create a SampleMatchTable and go.
		new SampleMatchTable(s, transNet, getThresholdFromTextField(), SampleMatchTable.ADDUCT_RATIOS);
	
	}
	
	/**
	 * Creates a table for graphlets and keeps it for later colouring
	 */
	protected void makeGraphletTable(){
		System.out.println("triggered graphlet creation");
		
		Set<CyNetwork> networks = s.getNetworkManager().getNetworkSet();
		CyNetwork graphletNet = null;
		String netName = (String) networkBox.getSelectedItem();
		for(CyNetwork net : networks){
			if(net.getRow(net).get("name", String.class).equals(netName)){
				graphletNet = net;
			}
		}
		if(graphletNet == null){
			JOptionPane.showMessageDialog(null, "The specified network does not exist");
			return;
		}
		
		// Only the graphlet table is stored, so colourByGraphlets can reuse it. Each run replaces
		// the previous one.
		glt = new SampleMatchTable(s, graphletNet, getThresholdFromTextField(), SampleMatchTable.GRAPHLETS);
	}
	
	/**
	 * Updates the threshold value from UI
	 */
	protected double getThresholdFromTextField(){
		// The label follows the field only when the field holds a number. Text that is not a
		// number is reported, and the threshold the label shows stays in use.
		try{
			new Double(threshTextField.getText());
			threshold.setText(threshTextField.getText());
		}catch(NumberFormatException e){
			JOptionPane.showMessageDialog(null, "The threshold is not a number");
		}
		repaint();		
		// Every table button reads the field here, so a value typed without pressing Enter is
		// still used.
		return new Double(threshold.getText());
	}
}
