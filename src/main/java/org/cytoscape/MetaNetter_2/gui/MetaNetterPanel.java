/*
 * Builds the plugin's control panel for the west side panel of Cytoscape as a scrolling tabbed
 * pane of six tool panels, each given the same MetaNetterSession. The constructor registers a
 * tab-change listener, stores the session, then calls init, which creates every panel, adds the
 * tabs and wraps the tabbed pane in an inner panel. Selecting a tab makes the listener ask that
 * panel to refresh its lists, so networks made after construction still show up.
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

public class MetaNetterPanel extends JPanel implements CytoPanelComponent {
	
	protected JTabbedPane centralPanel = new JTabbedPane(JTabbedPane.TOP,JTabbedPane.SCROLL_TAB_LAYOUT);

	protected JPanel correlNetworkPanel;	// panel to create networks based on input data	/ matrices
	
//	internal panels:
	protected JPanel overallPanel;
	protected MassPanel massNetworkPanel;
	protected EdgeInferencePanel inferencePanel;
	protected NetworkMatchingPanel netMatchPanel;
	protected SummaryTablePanel tablePanel;
	protected VisualPanel visPanel;

	
	protected MetaNetterSession s;
	
    public MetaNetterPanel(MetaNetterSession s){

        // refresh the selected tab's contents whenever the tab changes
        ChangeListener changeListener = new ChangeListener() {
          // Matching is by tab title, so each string here must equal a title given in init;
          // renaming a tab there without changing it here silently stops that refresh.
          public void stateChanged(ChangeEvent changeEvent) {
            JTabbedPane sourceTabbedPane = (JTabbedPane) changeEvent.getSource();
            int index = sourceTabbedPane.getSelectedIndex();
            String tab = sourceTabbedPane.getTitleAt(index); 
            if(tab.equals("Net Match")) {netMatchPanel.populateComboBoxes();}
            if(tab.equals("VisMap")) {visPanel.initialiseNetworkList(); visPanel.populateComboBox();}
            if(tab.equals("Tables")) {System.out.println("populating combobox"); tablePanel.populateComboBox();}
          }
        };
		
        centralPanel.addChangeListener(changeListener);

		
    	this.s = s;
        init();
    }
    
    protected void init(){               
	
        // Every panel is created before the first addTab, because adding the first tab selects it
        // and fires the listener, which reads these fields.
        inferencePanel = new EdgeInferencePanel(s);
		massNetworkPanel = new MassPanel(s);
		correlNetworkPanel = new CorrelationPanel(s);
		netMatchPanel = new NetworkMatchingPanel(s);
		tablePanel = new SummaryTablePanel(s);
		visPanel = new VisualPanel(s);
		
        // Tab order here is the order shown; the first tab added becomes the one selected when the
        // panel opens.
        centralPanel.addTab("Infer", inferencePanel);
	    centralPanel.addTab("Masses", massNetworkPanel);
        centralPanel.addTab("Correlate", correlNetworkPanel);
        centralPanel.addTab("Net Match", netMatchPanel);
        centralPanel.addTab("Tables", tablePanel);
        centralPanel.addTab("VisMap", visPanel);        
        
        displayInCytoscape();
    }

    private void displayInCytoscape(){

	    overallPanel = new JPanel();   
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
