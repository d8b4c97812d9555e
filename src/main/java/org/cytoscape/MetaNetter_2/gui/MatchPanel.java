package org.cytoscape.MetaNetter_2.gui;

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

import org.cytoscape.MetaNetter_2.internal.MetaNetterSession;
import org.cytoscape.MetaNetter_2.internal.MetaNetwork;
import org.cytoscape.MetaNetter_2.internal.VisualEngine;
import org.cytoscape.MetaNetter_2.structure.biology.SampleMatchTable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.view.model.CyNetworkView;

public class MatchPanel extends JPanel 
{	
	protected JLabel massFileName = null;
	protected JLabel threshold = null; // shows the intensity threshold last read from the text field
	protected JLabel iterationsValue = null; // label to tell the user what the actual score threshold value was (not implemented yet)
	protected JTextField threshTextField = null;  	// text field to specify intensity threshold
	
	protected JPanel netPanel = null; 	// panel holding the controls for building the tables
	protected JPanel ppmPanel = null;
	protected JComboBox networkBox; // box to contain all of the networks to compare the ions to
	
	protected MetaNetterSession s = null; // MetaNetterSession used by class
	protected MetaNetwork n = null; // MetaNetwork this object is working in
	
	SampleMatchTable glt = null;

	// constructor to set up all the components
	public MatchPanel( MetaNetterSession s )
	{
		System.out.println("MatchPanel constructor reached");
		this.s = s;
		this.netPanel = new JPanel();

		// to organise everything into the grid
		this.netPanel.setLayout( new GridLayout( 5, 3 ) );

		// make items for the metaNet results table
		final JLabel networkLabel = new JLabel( "Network to map to: ");
		networkBox = new JComboBox( );
		// The combo box must exist before it is filled, since populateComboBox adds to its model.
		this.populateComboBox();
		
		JButton makeTransformationTableButton = new JButton( "Transformations Table" );
		makeTransformationTableButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0) 
			{
				makeTransformationTable();
			}
		});
		
		JButton makeTransformationRatiosButton = new JButton( "Transformation Ratios Table" );
		makeTransformationRatiosButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0) 
			{
				makeTransformationRatiosTable();
			}
		});
		
		JButton makeAdductRatiosButton = new JButton( "Adduct Ratios Table" );
		makeAdductRatiosButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0) 
			{
				makeAdductRatiosTable();
			}
		});
		
		JButton makeAdductTableButton = new JButton( "Adducts Table" );
		makeAdductTableButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0) 
			{
				makeAdductTable();
			}
		});
		
		final JLabel threshLabel = new JLabel( "Intensity Threshold for Ions" );
		// Default threshold is 1000; the label starts with the same text so both agree before any
		// edit.
		this.threshTextField = new JTextField( "1000" );
		this.threshold = new JLabel( this.threshTextField.getText() );		
		// Pressing Enter in the field only refreshes the label; tables read the field again when
		// built.
		this.threshTextField.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent arg0 )
				{
					getThresholdFromTextField();
				}
			});
		
		JButton makeGraphletTableButton = new JButton( "Make Graphlets Table" );
		makeGraphletTableButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0) 
			{
				System.out.println("triggered actionlistener for graphlet button");
				makeGraphletTable();
			}
		});
		
		JButton colourByGraphletsButton = new JButton( "Colour By Graphlets" );
		colourByGraphletsButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0) 
			{
				System.out.println("triggered actionlistener to colour graphlets button");
				colourByGraphlets();
			}
		});
		
		this.netPanel.add(networkLabel);
		this.netPanel.add(networkBox);
		this.netPanel.add(makeAdductRatiosButton);
		this.netPanel.add(makeTransformationTableButton);
		this.netPanel.add(makeAdductTableButton);
		this.netPanel.add(makeTransformationRatiosButton);
		this.netPanel.add(threshLabel );
		this.netPanel.add( this.threshTextField );
		this.netPanel.add( this.threshold );
		// Blank cell so the two graphlet buttons sit under the threshold field and label in the 5
		// by 3 grid, which fills row by row: network picker and adduct ratios, then the three
		// other table buttons, then the threshold row, then the graphlet row.
		this.netPanel.add(new JLabel(""));
		this.netPanel.add(makeGraphletTableButton);
		this.netPanel.add(colourByGraphletsButton);
		
		this.add(this.netPanel);
	}
	
	// method to add all the networks to the box
	protected void populateComboBox()
	{
		// The list is filled only from the constructor, so networks created after this panel was
		// built do not appear.
		Set <CyNetwork> networks = this.s.getNetworkManager().getNetworkSet();
	    for (CyNetwork net: networks) 
	    {
	    	String name = net.getRow(net).get(CyNetwork.NAME, String.class);
	    	
	    	// don't add the name twice to the box.
	    	if(((DefaultComboBoxModel)this.networkBox.getModel()).getIndexOf(name) < 0 )
	    	{
	    		this.networkBox.addItem(name);
	    	}
	    }
	}
	
	// colours the last view of the graphlet table's network by graphlet
	protected void colourByGraphlets()
	{
		CyNetworkView view = null;
		// Requires glt to have been set by makeGraphletTable; until that has succeeded once, glt
		// is null and the user is asked for a graphlets table. The network coloured is the one the
		// graphlet table was built for, not the current combo box selection.
		if ( glt == null )
		{
			JOptionPane.showMessageDialog( null, "Please, make a graphlets table first." );
			return;
		}
		Collection<CyNetworkView> views = this.s.getNetworkViewManager().getNetworkViews(glt.getNetwork());
		// Keeps the last view in the collection's iteration order; with no views, view stays null
		// and null is passed to updateView.
		for(CyNetworkView viewTemp : views)
		{
			view = viewTemp;
		}
		
		VisualEngine ve = new VisualEngine(this.s);
		ve.setNodeColourToGraphlet( glt.getNetwork() );
		ve.updateView(view, VisualPanel.RedoVisualStyle.YES, VisualPanel.RedoLayout.NO, null);
	}
	
	// method run when user presses the transformations table button
	protected void makeTransformationTable()
	{
		// first get the network that's currently selected
		Set<CyNetwork> networks = this.s.getNetworkManager().getNetworkSet();
		CyNetwork transNet = null;
		// getSelectedItem returns null when the box is empty; no network matches it, so the check
		// below reports it.
		String netName = (String) this.networkBox.getSelectedItem();
		// When several networks share the name, the last match in set order wins.
		for ( CyNetwork net: networks)
		{
			// we're going to select based on name, even though that is
			// not guaranteed to be unique.
			if ( net.getRow( net ).get(CyNetwork.NAME, String.class).equals( netName ) )
			{
				// this is the selected network
				transNet = net;
			}
		}
		
		if ( transNet == null )
		{
			// there is no network in cytoscape with that name
			JOptionPane.showMessageDialog( null, "The specified network does not exist" );
			return;
		}
		
		// we know that everything is set correctly, so set up the MetaNetter table for the network clicked
		new SampleMatchTable( this.s, transNet, this.getThresholdFromTextField(), SampleMatchTable.TRANSFORMATION_TOTALS);
	}
	
	// method run when user presses the transformation ratios table button
	protected void makeTransformationRatiosTable()
	{
		// first get the network that's currently selected
		Set<CyNetwork> networks = this.s.getNetworkManager().getNetworkSet();
		CyNetwork transNet = null;
		String netName = (String) this.networkBox.getSelectedItem();
		for ( CyNetwork net: networks)
		{
			// we're going to select based on name, even though that is
			// not guaranteed to be unique.
			if ( net.getRow( net ).get(CyNetwork.NAME, String.class).equals( netName ) )
			{
				// this is the selected network
				transNet = net;
			}
		}
		
		if ( transNet == null )
		{
			// there is no network in cytoscape with that name
			JOptionPane.showMessageDialog( null, "The specified network does not exist" );
			return;
		}
		
		// we know that everything is set correctly, so set up the MetaNetter table for the network clicked
		new SampleMatchTable( this.s, transNet, this.getThresholdFromTextField(), SampleMatchTable.TRANSFORMATION_RATIOS);
	}
	
	// method run when user presses the adduct ratios table button
	protected void makeAdductRatiosTable()
	{
		// first get the network that's currently selected
		Set<CyNetwork> networks = this.s.getNetworkManager().getNetworkSet();
		CyNetwork transNet = null;
		String netName = (String) this.networkBox.getSelectedItem();
		for ( CyNetwork net: networks)
		{
			// we're going to select based on name, even though that is
			// not guaranteed to be unique.
			if ( net.getRow( net ).get(CyNetwork.NAME, String.class).equals( netName ) )
			{
				// this is the selected network
				transNet = net;
			}
		}
		
		if ( transNet == null )
		{
			// there is no network in cytoscape with that name
			JOptionPane.showMessageDialog( null, "The specified network does not exist" );
			return;
		}
		
		// we know that everything is set correctly, so set up the MetaNetter table for the network clicked
		new SampleMatchTable( this.s, transNet, this.getThresholdFromTextField(), SampleMatchTable.ADDUCT_RATIOS);
	}
	
	protected void makeAdductTable()
	{
		// first get the network that's currently selected
		Set<CyNetwork> networks = this.s.getNetworkManager().getNetworkSet();
		CyNetwork transNet = null;
		String netName = (String) this.networkBox.getSelectedItem();
		for ( CyNetwork net: networks)
		{
			// we're going to select based on name, even though that is
			// not guaranteed to be unique.
			if ( net.getRow( net ).get(CyNetwork.NAME, String.class).equals( netName ) )
			{
				// this is the selected network
				transNet = net;
			}
		}
		
		if ( transNet == null )
		{
			// there is no network in cytoscape with that name
			JOptionPane.showMessageDialog( null, "The specified network does not exist" );
			return;
		}
		
		// we know that everything is set correctly, so set up the MetaNetter table for the network clicked
		new SampleMatchTable( this.s, transNet, this.getThresholdFromTextField(), SampleMatchTable.ADDUCT_TOTALS);
	}

	protected void makeGraphletTable()
	{
		System.out.println("triggered graphlet creation");
		
		// first get the network that's currently selected
		Set<CyNetwork> networks = this.s.getNetworkManager().getNetworkSet();
		CyNetwork graphletNet = null;
		String netName = (String) this.networkBox.getSelectedItem();
		for ( CyNetwork net: networks)
		{
			// we're going to select based on name, even though that is
			// not guaranteed to be unique.
			if ( net.getRow( net ).get(CyNetwork.NAME, String.class).equals( netName ) )
			{
				// this is the selected network
				graphletNet = net;
			}
		}
		
		if ( graphletNet == null )
		{
			// there is no network in cytoscape with that name
			JOptionPane.showMessageDialog( null, "The specified network does not exist" );
			return;
		}
		
		// we know that everything is set correctly, so set up the MetaNetter table for the network clicked
		glt = new SampleMatchTable( this.s, graphletNet, this.getThresholdFromTextField(), SampleMatchTable.GRAPHLETS);
	}
	
	// method to get the value that is in the threshold field and store it
	// returns the threshold value
	protected double getThresholdFromTextField()
	{
		// The label is updated on every call that reads a number, so building any table also
		// refreshes it to the value actually used. Text that does not parse as a double (including
		// empty text) is reported, and the threshold the label shows stays in use.
		try
		{
			new Double( this.threshTextField.getText() );
			this.threshold.setText( this.threshTextField.getText() );
		}
		catch ( NumberFormatException e )
		{
			JOptionPane.showMessageDialog( null, "The threshold is not a number" );
		}
		this.repaint();
		return    new Double( this.threshold.getText() );
	}
}
