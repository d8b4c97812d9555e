/*
 * Builds a west-side Cytoscape panel in which an edge-inference panel sits above a scrolling
 * tabbed pane of five tool panels, all given the same MetaNetterSession. The constructor registers
 * a tab-change listener, stores the session and calls init, which creates every panel and adds the
 * tabs before displayInCytoscape lays them out. Selecting the matching, table or visual-mapping
 * tab makes the listener refresh that panel's lists, so networks made after construction appear.
 */
package org.cytoscape.MetaNetter_2.gui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.cytoscape.MetaNetter_2.internal.MetaNetterSession;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;

public class OldMetaNetterPanel extends JPanel implements CytoPanelComponent {

	protected JTabbedPane centralPanel = new JTabbedPane(JTabbedPane.TOP,JTabbedPane.SCROLL_TAB_LAYOUT);
	
	protected JPanel correlNetworkPanel;	// panel to create networks based on input data	/ matrices
	
//	internal panels:
	protected JPanel overallPanel;
	protected MassPanel massNetworkPanel;				// panel for mass / annotation networks
	protected EdgeInferencePanel inferencePanel;
	protected NetworkMatchingPanel netMatchPanel;
	protected SummaryTablePanel tablePanel;
	protected VisualPanel visPanel;

	
	protected MetaNetterSession s;
	
    public OldMetaNetterPanel(MetaNetterSession s){

        // refresh the selected tab's contents whenever the tab changes
        ChangeListener changeListener = new ChangeListener() {
          public void stateChanged(ChangeEvent changeEvent) {
            JTabbedPane sourceTabbedPane = (JTabbedPane) changeEvent.getSource();
            int index = sourceTabbedPane.getSelectedIndex();
            String tab = sourceTabbedPane.getTitleAt(index); 
            // Titles are compared exactly, so each string must match the one passed to addTab in
            // init or that tab stops refreshing.
            if(tab.equals("Network Matching")) {netMatchPanel.populateComboBoxes();}
            if(tab.equals("Visual Mapping")) {visPanel.initialiseNetworkList(); visPanel.populateComboBox();}
            if(tab.equals("Sample Match Table")) {System.out.println("populating combobox"); tablePanel.populateComboBox();}
          }
        };
		
        centralPanel.addChangeListener(changeListener);

		
    	this.s = s;
        init();
    }
    
    protected void init(){               
	
        // All panels exist before the first addTab, since adding the first tab selects it and
        // fires the listener, which reads these fields.
        inferencePanel = new EdgeInferencePanel(s);
		massNetworkPanel = new MassPanel(s);
		correlNetworkPanel = new CorrelationPanel(s);
		netMatchPanel = new NetworkMatchingPanel(s);
		tablePanel = new SummaryTablePanel(s);
		visPanel = new VisualPanel(s);
		
		// The inference panel gets no tab here; it is placed outside the tabbed pane by
		// displayInCytoscape.
		centralPanel.addTab("Mass Network", massNetworkPanel);
        centralPanel.addTab("Correlation Network", correlNetworkPanel);
        centralPanel.addTab("Network Matching", netMatchPanel);
        centralPanel.addTab("Sample Match Table", tablePanel);
        centralPanel.addTab("Visual Mapping", visPanel);
                
        displayInCytoscape();
    }

    
    private void displayInCytoscape(){

	    overallPanel = new JPanel();   
	    // The inference panel goes into the same FlowLayout panel ahead of the tabbed pane, so it
	    // stays visible whichever tab is selected.
	    overallPanel.add(inferencePanel);
	    overallPanel.add(centralPanel);
	    add(overallPanel);
	    System.out.println("MetaNetterPanel constructor reached");
	}
	
    public Component getComponent() {
		return this;
	}
    
	public CytoPanelName getCytoPanelName() {
		// Docks this component in the west control panel of the Cytoscape desktop.
		return CytoPanelName.WEST;
	}

	public Icon getIcon() {
		// No icon is supplied, so the panel is identified by its title alone.
		return null;
	}

	public String getTitle() {
		return "MetaNetter 2";
	}
}
