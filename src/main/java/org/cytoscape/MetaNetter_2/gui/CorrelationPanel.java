/*
 * Builds three stacked rows, one per correlation order 0 to 2, each holding a radio button, a Save
 * button and minimum and maximum threshold fields tied to the shared session. All radio buttons
 * share one ButtonGroup, so only one order is selected at a time, and every selection change is
 * reported to the session through selectOrder. A threshold field pushes its parsed value to the
 * session when Enter is pressed and echoes it in that row's label. Save asks which network to use
 * and hands it, with the row's order, to the session's correlation matrices.
 */
package org.cytoscape.MetaNetter_2.gui;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.cytoscape.MetaNetter_2.internal.MetaNetterSession;
import org.cytoscape.model.CyNetwork;

public class CorrelationPanel extends JPanel
{
	protected MetaNetterSession session = null;
	
	/**
	 * These arrays are indexed by order and hold exactly the three rows the constructor builds;
	 * createSliderPanel fills the slot for its order, so an order of 3 or more would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	protected JLabel minLabels[] = new JLabel[3];
	protected JLabel maxLabels[] = new JLabel[3];
	
	protected JTextField minimumTF[] = new JTextField[3];
	protected JTextField maximumTF[] = new JTextField[3];
	
	protected double sliderRange = 10000;
	
	public CorrelationPanel(MetaNetterSession s)
	{
		this.session = s;
		
		System.out.println("Correlation panel constructor reached");
		
		this.setLayout(new GridLayout(3,1));
		
		// One group for all rows keeps the radio buttons mutually exclusive, and order 0 starts
		// selected.
		ButtonGroup bg = new ButtonGroup();
		
		for(int i=0;i<3;i++)
		{
			this.add(createSliderPanel(i,bg));
		}
	}
	
	protected JPanel createSliderPanel(int order, ButtonGroup bg)
	{
		JPanel mainSliderPanel = new JPanel(new GridLayout(1,2));
		
		TitledBorder border = new TitledBorder("Correlation Network Order " + order);
		border.setTitleColor(Color.BLUE);
		mainSliderPanel.setBorder(border);
		
		JPanel controlPanel = new JPanel(new GridLayout(2,1));
		
		JRadioButton button = new JRadioButton();
		
		button.setText("" + order);
		
		if(order == 0)
			button.setSelected(true);
		
		// On every state change, the session's flag for this row's order follows the button's
		// selection.
		button.addChangeListener(new MyChangeListener(order){
			public void stateChanged(ChangeEvent event) 
			{			
				// A ChangeListener also fires on rollover and press, so selectOrder can be called
				// several times with an unchanged value. When the group moves the selection, the
				// old button reports false and the new one reports true.
				session.selectOrder(this.order, ((JRadioButton) event.getSource()).isSelected());
			}
		});
		
		bg.add(button);
		
		controlPanel.add(button);
		
		JButton saveButton = new JButton("Save");
		
		saveButton.addActionListener(new MyActionListener(order){
			public void actionPerformed(ActionEvent event) 
			{
				Set<CyNetwork> nets = session.getNetworkManager().getNetworkSet();
				
				CyNetwork net = null;
				// With no networks the dialog is skipped, and net stays null and is passed to
				// saveMatrix as it is.
				if(nets.size() > 0)
					net = Dialogs.getNetwork("Which Network Do you want to save the correlations from?",session);
				
				session.getCorrelationMatrices().saveMatrix(this.order, net);
			}	
		});
		
		controlPanel.add(saveButton);
		
		JPanel corrPanel = new JPanel(new GridLayout(2,1));
		
		//minimum threshold
	    JPanel minPanel = new JPanel();
	    
	    minPanel.setLayout(new GridLayout(1,2));
	    
	    minLabels[order] = new JLabel("Minimum:" + session.getMinThreshold(order));
	    
	    minimumTF[order] = new JTextField("" + session.getMinThreshold(order));
	    
	    // A JTextField fires its ActionListener on Enter; the typed value becomes the session's
	    // threshold for this order.
	    minimumTF[order].addActionListener(new MyActionListener(order){
	      public void actionPerformed(ActionEvent event) { 
	        getMinimumFromTextField(this.order);
	      }
	    });
	    
	    minPanel.add(minLabels[order]);
	    minPanel.add(minimumTF[order]);
	    
	    maxLabels[order] = new JLabel("Maximum:" + session.getMaxThreshold(order));
	    maximumTF[order] = new JTextField("" + session.getMaxThreshold(order));
	    maximumTF[order].addActionListener(new MyActionListener(order){
	      public void actionPerformed(ActionEvent event) { 
	        getMaximumFromTextField(this.order);
	      }
	    });
	    
	    JPanel maxPanel = new JPanel();
	    maxPanel.setLayout(new GridLayout(1,2));
	    maxPanel.add(maxLabels[order]);
	    maxPanel.add(maximumTF[order]);
  	    
  	    corrPanel.add(minPanel);
	    corrPanel.add(maxPanel);
  	    
	    mainSliderPanel.add(controlPanel);
	    mainSliderPanel.add(corrPanel);
	    
		return mainSliderPanel;
	}
	
	protected void getMinimumFromTextField(int order)
	{
		try{
			session.setMinThreshold(order, new Double(minimumTF[order].getText()));
			// The label is set only after the session accepts the number, and it shows the raw
			// typed text without the "Minimum:" prefix used at construction; a parse error changes
			// neither the session nor the label.
			minLabels[order].setText(minimumTF[order].getText());
		}catch(NumberFormatException e){
			JOptionPane.showMessageDialog(null, "The threshold is not a number");
		}
	}
	
	protected void getMaximumFromTextField(int order)
	{
		try{
			session.setMaxThreshold(order, new Double(maximumTF[order].getText()));
			// Same flow as the minimum. Text that is not a number is reported, and the session and
			// label stay as they were.
			maxLabels[order].setText(maximumTF[order].getText());
		}catch(NumberFormatException e){
			JOptionPane.showMessageDialog(null, "The threshold is not a number");
		}
	}
	
	
	
	/**
	 * Base class for the anonymous listeners above: it carries the row's order into them as a
	 * field, and they override the empty stateChanged.
	 */
	class MyChangeListener implements ChangeListener 
	{
		protected int order;
		
		MyChangeListener(int order)
		{
			this.order = order;
		}
		
		public void stateChanged(ChangeEvent event) 
		{			
		}
	};
	
	/**
	 * Same role as MyChangeListener, for the Save button and the threshold fields, which override
	 * actionPerformed.
	 */
	class MyActionListener implements ActionListener
	{
		protected int order;
		
		MyActionListener(int order)
		{
			this.order = order;
		}
		
		public void actionPerformed(ActionEvent arg0) 
		{
		}
	}
	
}
