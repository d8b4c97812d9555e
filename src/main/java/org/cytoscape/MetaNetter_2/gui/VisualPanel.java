package org.cytoscape.MetaNetter_2.gui;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.cytoscape.MetaNetter_2.internal.MetaNetterSession;
import org.cytoscape.MetaNetter_2.internal.VisualEngine;
import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyNetwork;

/**
 * Provides a basic user interface for setting visual properties.
 */
public class VisualPanel extends JPanel{
	
	/**
	 * Passed to VisualEngine.updateView, as in SummaryTablePanel.colourByGraphlets.
	 */
	public static enum RedoLayout{
		YES,
		NO
	}
	
	public static enum RedoVisualStyle{
		YES,
		NO
	}
	
	/**
	 * These fields are static and shared by all instances. A second VisualPanel replaces the
	 * session and boxes seen by every instance, while earlier engines keep the boxes they were
	 * given.
	 */
	protected static MetaNetterSession session = null;
	protected static JComboBox<String> conditionBox;
	protected static JComboBox<String> conditionColBox;
	protected static JComboBox<String> networkBox;
	protected JLabel widthLabel;
	protected JTextField widthField;
	protected Double width = 10.0;
	protected JPanel edgePanel;
	protected JPanel edgeColourPanel;
	protected VisualEngine ve;
	protected JButton clearAllButton;//clears all visual props.
	
	/**
	 * Constructor method.
	 * @param s		the Overlord of all user provided info in the system.
	 */
	public VisualPanel(MetaNetterSession s){
		session = s;
		System.out.println("Visual panel constructor reached");
		// Six rows match the six components added at the end of createPanel.
		this.setLayout(new GridLayout(6,1));
		TitledBorder border = new TitledBorder("Visual Mapping");
		border.setTitleColor(Color.BLUE);
		this.setBorder(border);
		
		//Initialize panel
		createPanel(0);
		
	}
	
	/**
	 * Creates the panel for visual mapping
	 */
	protected void createPanel(int order){
		//Network selection panel
		JPanel networkSelectPanel = new JPanel(new GridLayout(0,2));
		TitledBorder networkSelectBorder = new TitledBorder("Network Selection");
		networkSelectBorder.setTitleColor(Color.BLUE);
		networkSelectPanel.setBorder(networkSelectBorder);
		JLabel networkSelectLabel = new JLabel("Network");
		networkBox = new JComboBox<>();
		// The prototype value fixes the box width at twenty characters, whatever the length of the
		// items.
		networkBox.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXX");
		networkSelectPanel.add(networkSelectLabel);
		networkSelectPanel.add(networkBox);
		// A network change refills both condition boxes from its columns, then refreshes node size
		// and node colour, since both depend on the selected network.
		networkBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				updateFromNetSelectBox();
				updateFromComboBox();
				updateFromColComboBox();
			}
		});
		
		//Clear all panel
		clearAllButton = new JButton("Clear Visual Mapping");
		clearAllButton.addActionListener(new ActionListener(){				
			public void actionPerformed(ActionEvent e) {
				ve.clearAll();
			}
		});
		
		//Node Panel
		JPanel nodePanel = new JPanel();
		TitledBorder nodeBorder = new TitledBorder("Node Size By");
		nodeBorder.setTitleColor(Color.BLUE);
		nodePanel.setBorder(nodeBorder);
		nodePanel.setLayout(new GridLayout(1,3));
		
		conditionBox = new JComboBox<>();
		conditionBox.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXX");
		conditionBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				updateFromComboBox();
			}
		});
		JLabel intLabel = new JLabel("Level of");
		new ButtonGroup();
		nodePanel.add(intLabel);
		nodePanel.add(conditionBox);

		//Colouring nodes panels
		JPanel nodeColPanel = new JPanel();
		TitledBorder nodeColBorder = new TitledBorder("Node Colour By");
		nodeColBorder.setTitleColor(Color.BLUE);
		nodeColPanel.setBorder(nodeColBorder);
		nodeColPanel.setLayout(new GridLayout(1,3));
		
		JLabel intColLabel = new JLabel("Level of");
		conditionColBox = new JComboBox<>();
		conditionColBox.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXX");
		conditionColBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				updateFromColComboBox();
			}
		});
		nodeColPanel.add(intColLabel);
		nodeColPanel.add(conditionColBox);
		
		//Edge panels
		//Panel that holds buttons for choosing width
		edgePanel = new JPanel(new GridLayout(1,3));
		TitledBorder edgeBorder = new TitledBorder("Edge Width");
		edgeBorder.setTitleColor(Color.BLUE);		
		edgePanel.setBorder(edgeBorder);
		
		//Buttons for edge width type
		JRadioButton corrButton = new JRadioButton("Correlation");
		JRadioButton staticButton = new JRadioButton("Manual");
		widthField = new JTextField("10");
		widthLabel = new JLabel(widthField.getText());
		widthField.addActionListener(new ActionListener(){				
			public void actionPerformed(ActionEvent e) {
				getWidthFromTextField();
			}
		});
		
		ButtonGroup edgeWidthGroup = new ButtonGroup();
		edgeWidthGroup.add(corrButton);
		edgeWidthGroup.add(staticButton);
		
		//Buttons for edge colouring
		ButtonGroup edgeColourGroup = new ButtonGroup();		
		JRadioButton transfColButton = new JRadioButton("Transform Type");		
		edgeColourGroup.add(transfColButton);
		
		JButton edgeColourByCorrelation = new JButton("Correlation");
		edgeColourByCorrelation.addActionListener(new ActionListener(){				
			public void actionPerformed(ActionEvent e) {
				ve.setEdgeColorToCorrelation();
			}
		});
		// Defaults are selected before the change listeners are attached, so they make no engine
		// calls.
		corrButton.setSelected(true);
		transfColButton.setSelected(true);
		
		// Each acts when its button becomes selected.
		corrButton.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				if(e.getStateChange() == ItemEvent.SELECTED) ve.setEdgeWidthToCorrelation();
			}
		});
		
		staticButton.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				// Uses the last width confirmed with Enter, which starts at 10.0 to match the
				// field text.
				if(e.getStateChange() == ItemEvent.SELECTED) ve.setEdgeWidthToManual(width);
			}
		});
		
		transfColButton.addChangeListener(new MyChangeListener(order){
			public void stateChanged(ChangeEvent e){
				
			}
		});
		
		JButton edgeColourByBackboneButton = new JButton("Backbone");
		edgeColourByBackboneButton.addActionListener(new MyActionListener(order){
			public void actionPerformed(ActionEvent e){
				ve.setEdgeColorForBackbone();
			}
		});
			
		JButton addTransformsToEdgesButton = new JButton("Transforms");
		addTransformsToEdgesButton.addActionListener(new MyActionListener(order){
			public void actionPerformed(ActionEvent e){
				ve.setEdgeColorToTransformations();
			}
		});
		
		//Putting edge colour buttons together into a JPanel
		edgeColourPanel = new JPanel(new GridLayout(1,3));
		TitledBorder edgeColourBorder = new TitledBorder("Edge Colour");
		edgeColourBorder.setTitleColor(Color.BLUE);
		edgeColourPanel.setBorder(edgeColourBorder);
		
		//Adding element to the nodePanel and visual panel
		edgePanel.add(corrButton);
		edgePanel.add(staticButton);
		edgePanel.add(widthField);
		
		edgeColourPanel.add(edgeColourByCorrelation);
		edgeColourPanel.add(edgeColourByBackboneButton);
		edgeColourPanel.add(addTransformsToEdgesButton);
		
		this.add(clearAllButton);
		this.add(networkSelectPanel);
		this.add(nodePanel);
		this.add(nodeColPanel);
		this.add(edgePanel);
		this.add(edgeColourPanel);	
		
		//VisualEngine
		ve = new VisualEngine(session, networkBox, conditionBox,conditionColBox);
	}
	
	/**
	 * Monitors the change listener of the buttons
	 */
	class MyChangeListener implements ChangeListener{
		
		protected int order;
		
		/**
		 * Stores the order value passed to createPanel; subclasses override stateChanged.
		 */
		MyChangeListener(int order){
			this.order = order;
		}
		
		public void stateChanged(ChangeEvent e){
		}
	}
	
	/**
	 * Monitors the action listener of the buttons.
	 */
	class MyActionListener implements ActionListener{
		
		protected int order;
		
		MyActionListener(int order){
			this.order = order;
		}
		
		public void actionPerformed(ActionEvent e){
		}
	}
	
	/**
	 * Updates the width label and applies the manual edge width.
	 */
	protected void getWidthFromTextField(){
		// Text that is not a number is reported; the label, width and the edge width then stay
		// as before.
		try{
			width = new Double(widthField.getText());
		}catch(NumberFormatException e){
			JOptionPane.showMessageDialog(null, "The width is not a number");
			return;
		}
		widthLabel.setText(widthField.getText());
		edgePanel.repaint();
		
		//update
		ve.setEdgeWidthToManual(width);
	}
	
	//Network selection changed
	protected void updateFromNetSelectBox(){
		populateComboBox();
	}
	
	//Feature selection changed.
	protected void updateFromComboBox(){
		ve.setNodeSizeToIntensity();
	}
	
	//Feature colour selection changed
	protected void updateFromColComboBox(){
		ve.setNodeColorToIntensity();
	}
	
	/**
	 * Initialises the list of networks
	 */
	protected void initialiseNetworkList(){
		Set<CyNetwork> networks = session.getNetworkManager().getNetworkSet();
		for(CyNetwork net : networks){			
			String name = net.getRow(net).get("name", String.class);
			// Names already present are skipped, so networks with equal names appear once.
			if(((DefaultComboBoxModel)networkBox.getModel()).getIndexOf(name) < 0){
				networkBox.addItem(name);
			}
		}
	}
	
	/**
	 * Updates the list of feature categories
	 */
	protected void populateComboBox(){
		
		CyNetwork net = ve.getSelectedNetwork();
		//If no network can be found, return
		if(net == null){
			// With no selected network, the condition boxes keep their previous items.
			return;
		}
		
		if(conditionBox.getItemCount() > 0){
			conditionBox.removeAllItems();
		}
		conditionColBox.removeAllItems();
		Collection<CyColumn> columns = net.getDefaultNodeTable().getColumns();
		ArrayList<CyColumn> toRemove = new ArrayList<CyColumn>();
		//Iterate through columns and filter out all default (non-intensity)
		for(CyColumn col : columns){
			// Names are compared ignoring case. Every node column not listed here is offered as an
			// intensity condition.
			if(col.getName().equalsIgnoreCase("name")||
					col.getName().equalsIgnoreCase("shared name") ||
					col.getName().equalsIgnoreCase("id") ||
					col.getName().equalsIgnoreCase("chemicalFormula") ||
					col.getName().equalsIgnoreCase("caas") ||
					col.getName().equalsIgnoreCase("smiles") ||
					col.getName().equalsIgnoreCase("weight") ||
					col.getName().equalsIgnoreCase("biologicalType") ||
					col.getName().equalsIgnoreCase("dbIdentifier") ||
					col.getName().equalsIgnoreCase("selected") ||
					col.getName().equalsIgnoreCase("SUID")){
				toRemove.add(col);
			}
		}
		columns.removeAll(toRemove);
		for(CyColumn col : columns){
			conditionBox.addItem(col.getName());
			conditionColBox.addItem(col.getName());
		}
	}	
}
