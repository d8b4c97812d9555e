/*
 * Provides the network-matching tab: two combo boxes pick a parent and a child network by name,
 * and buttons hand those names to a new NetworkMatchingEngine to build intersecting,
 * non-intersecting or extending networks. At construction it fetches biosources from a JSON web
 * service. On request it then fetches the pathways of the chosen biosource into a PathwayTable.
 * Building a network from the selected pathways stores its metabolites in met, which the
 * extending-network action later passes on. A PPM field writes the matching tolerance into the
 * shared session, while the iteration count is read from its own field each time an extending
 * network is made.
 */
package org.cytoscape.MetaNetter_2.gui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.cytoscape.MetaNetter_2.internal.MetExPathwayInput;
import org.cytoscape.MetaNetter_2.internal.MetExploreBiosourcesJSON;
import org.cytoscape.MetaNetter_2.internal.MetExploreMetaboliteJSON;
import org.cytoscape.MetaNetter_2.internal.MetExplorePathwayJSON;
import org.cytoscape.MetaNetter_2.internal.MetaNetterSession;
import org.cytoscape.MetaNetter_2.internal.MetaNetwork;
import org.cytoscape.MetaNetter_2.internal.NetworkMatchingEngine;
import org.cytoscape.MetaNetter_2.structure.biology.PathwayTable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.util.swing.FileChooserFilter;
import org.cytoscape.util.swing.FileUtil;

/*
 * panel that manages the network matching functions
 */


public class NetworkMatchingPanel extends JPanel {
	
	protected JLabel massFileName = null;
	
	protected JLabel ppmValue = null;
	protected JLabel iterationsValue = null;

	
	protected JTextField ppmTextField = null;
	protected JTextField iterationsTextField = null;
	protected JPanel netPanel = null;
	protected JPanel ppmPanel = null;
	
	protected JComboBox<String> masterCBox;
	protected JComboBox<String> slaveCBox;
	protected JComboBox<String> biosourceCBox;
	
	/**
	 * Maps each biosource display name to its service id; filled by populateBiosourceCBox and read
	 * whenever the selected combo entry must be turned into an id. A name repeated in the response
	 * keeps the last id seen.
	 */
	protected Hashtable<String, String> biosourceTable;
	/**
	 * Set only by getMetExploreDatasources; makeNetworkFromSelectedPathway reads its selected ids,
	 * so the datasource fetch has to happen first.
	 */
	protected PathwayTable pt; 
	
	protected MetaNetterSession s = null;
	protected MetaNetwork n = null;
	
	protected String metExploreURL = "https://metexplore.toulouse.inra.fr/metExplore-api/biosources";
	/**
	 * The base URL can be overridden with the metexplore.api system property; pathway and
	 * biosource URLs are built by plain concatenation, so an override must end with a slash.
	 */
	protected String metExplorePathways  = System.getProperty("metexplore.api", "https://metexplore.toulouse.inrae.fr/metexplore-api/");
	protected String metExploreAppend    = "/pathway/";
	protected String metExploreBiosources = System.getProperty("metexplore.api", "https://metexplore.toulouse.inrae.fr/metexplore-api/") + "biosources/";
	/**
	 * Metabolites of the last network built from pathways; null until one is built, and passed as
	 * is to makeExtendedNetwork.
	 */
	protected MetExploreMetaboliteJSON[] met;
	
	public NetworkMatchingPanel(MetaNetterSession s) {
		System.out.println("NetworkMatching constructor reached");
		this.s = s;

		netPanel = new JPanel();
		netPanel.setLayout(new GridLayout(6,1));

		JLabel masterNetworkLabel = new JLabel ("Parent Network");
		JLabel slaveNetworkLabel  = new JLabel ("Child Network");
		
		masterCBox    = new JComboBox<String>(); 
		slaveCBox     = new JComboBox<String>(); 
		
		// The prototype fixes each box's width to twenty characters, however long the network
		// names are.
		masterCBox.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXX");
	    slaveCBox.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXX");
		
		
		// Fills the boxes with the networks that exist now; the parent panel calls this again
		// whenever its network-matching tab is selected.
		populateComboBoxes();

		//two boxes
		JPanel selectNetworkPanel        = new JPanel (new GridLayout(2,1));
		JPanel selectParentNetworkPanel  = new JPanel (new GridLayout(1,2));
		JPanel selectChildNetworkPanel   = new JPanel (new GridLayout(1,2));

		TitledBorder selectNetworkBorder = new TitledBorder("Network Selection");
		selectNetworkBorder.setTitleColor(Color.BLUE);

		selectParentNetworkPanel.add(masterNetworkLabel);
		selectParentNetworkPanel.add(masterCBox);
		selectChildNetworkPanel.add(slaveNetworkLabel);
		selectChildNetworkPanel.add(slaveCBox);      

		selectNetworkPanel.setBorder(selectNetworkBorder);
		selectNetworkPanel.add(selectParentNetworkPanel);
		selectNetworkPanel.add(selectChildNetworkPanel);      
		
	
		// net to net options
		JPanel networkMatchPanel = new JPanel(new GridLayout(2,1));

		JButton makeIntersectingNetworkButton = new JButton("Make Intersecting Network");
		// Button actions run on the Swing event thread, so the engine work blocks the interface
		// until it returns.
		makeIntersectingNetworkButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				makeIntersectingNetwork();
			}});
        
		JButton makeDiffNetworkButton = new JButton("Make Non-Intersecting Network");
		makeDiffNetworkButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				makeNonIntersectingNetwork();
			}});
        
		TitledBorder makeNetworkBorder = new TitledBorder("Create Match Network");
		makeNetworkBorder.setTitleColor(Color.BLUE);

		networkMatchPanel.add(makeIntersectingNetworkButton);
		networkMatchPanel.add(makeDiffNetworkButton);
		networkMatchPanel.setBorder(makeNetworkBorder);
        
		// Create the PPM Panel
        JPanel ppmPanel = new JPanel(new GridLayout(2,1));       
        TitledBorder ppmBorder = new TitledBorder("PPM Tolerance for Matching");
        ppmBorder.setTitleColor(Color.BLUE);
		
        JLabel ppmLabel = new JLabel("PPM Tolerance");
        
        JPanel ppmSubPanel = new JPanel(new GridLayout(1,2));
        // The field starts from the session's current PPM, and the label mirrors it until Enter is
        // pressed with a valid number.
        ppmTextField = new JTextField(""+s.getPPM());
        ppmValue = new JLabel(ppmTextField.getText());
        ppmTextField.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent arg0) {
        		getPPMFromTextField();
        	}});
        
        ppmSubPanel.add(ppmLabel);
        ppmSubPanel.add(ppmValue);
        
        ppmPanel.add(ppmSubPanel);
        ppmPanel.add(ppmTextField);
        
        ppmPanel.setBorder(ppmBorder);
        
        // network generation buttons
        JButton makeExtendingNetworkButton = new JButton("Make Extending Network");
        
//MetExplore Options
        JButton getMetExploreNetworks = new JButton("MetExplore Datasources");
        // The web request runs on the event thread, so the interface waits for the response. Any
        // IOException other than an unknown host or a refused connection, an SSL handshake failure
        // included, ends here and only prints a stack trace.
        getMetExploreNetworks.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent arg0) {
				try {
					getMetExploreDatasources();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}});
        
        JButton generateNetworkButton = new JButton("Create MetExplore Network");
        generateNetworkButton.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent arg0) {
        		makeNetworkFromSelectedPathway();
        	}});
        
        JPanel metExNetworksPanel = new JPanel (new GridLayout(3,1));
        TitledBorder metExBorder = new TitledBorder("Access MetExplore Pathways");
        
		JPanel biosourcePanel = new JPanel(new GridLayout(1,2));
		biosourceCBox = new JComboBox<String>();
        biosourceCBox.setMaximumSize(new Dimension(30,100));
		// A blocking request made while the panel is built; on an unknown host or a refused
		// connection the box just stays empty.
		try {
			populateBiosourceCBox();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
		biosourcePanel.add(new JLabel("Biosource: "));
		biosourcePanel.add(biosourceCBox);
        
		metExBorder.setTitleColor(Color.BLUE);
        metExNetworksPanel.setBorder(metExBorder);
        metExNetworksPanel.add(getMetExploreNetworks);
        metExNetworksPanel.add(generateNetworkButton);
        metExNetworksPanel.add(biosourcePanel);
       
//		two boxes
        JPanel extNetworksPanel = new JPanel (new GridLayout(2,1));
        TitledBorder extNetBorder = new TitledBorder("Make Extending Network");
        extNetBorder.setTitleColor(Color.BLUE);
        extNetworksPanel.setBorder(extNetBorder);

        extNetworksPanel.add(makeExtendingNetworkButton);
        makeExtendingNetworkButton.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent arg0) {
        		makeExtendedNetwork();
        	}});

        // iterations panel
        JPanel iterationsPanel = new JPanel(new GridLayout(2,1));        
        
        JPanel iterationsSubPanel = new JPanel(new GridLayout(1,2));
        JLabel iterationsLabel = new JLabel("Iterations");
        // Three iterations is the default for extending networks.
        iterationsTextField = new JTextField("3");

        iterationsValue = new JLabel(iterationsTextField.getText());
        // Enter only updates the label; makeExtendedNetwork re-reads the text field itself, so the
        // number used is whatever the field holds when the button is clicked.
        iterationsTextField.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent arg0) {
        		getIterationsFromTextField();
        	}});
        
        iterationsSubPanel.add(iterationsLabel);
        iterationsSubPanel.add(iterationsValue);
        
        iterationsPanel.add(iterationsSubPanel);
        iterationsPanel.add(iterationsTextField);
        
        netPanel.add(selectNetworkPanel);
        netPanel.add(networkMatchPanel);
        netPanel.add(ppmPanel);
        netPanel.add(metExNetworksPanel); 
        netPanel.add(extNetworksPanel);
        extNetworksPanel.add(iterationsPanel);
        add(netPanel);
	}
	
	
	/**
	 * Adds each network's NAME column value to both boxes unless it is already there, so repeated
	 * calls never duplicate names. Entries are never removed. The cast holds because the
	 * no-argument JComboBox constructor installs a DefaultComboBoxModel.
	 */
	protected void populateComboBoxes() {
		Set<CyNetwork> networks = s.getNetworkManager().getNetworkSet();
		for (CyNetwork net : networks) {
				String name = net.getRow(net).get(CyNetwork.NAME, String.class);
			    	
			    		if(((DefaultComboBoxModel)masterCBox.getModel()).getIndexOf(name) < 0) {
			    			masterCBox.addItem(name);
			    		}
			    		if(((DefaultComboBoxModel)slaveCBox.getModel()).getIndexOf(name) < 0) {
			    			slaveCBox.addItem(name);
			    		}			    	
			    
			}
	}
	
	protected void populateBiosourceCBox() throws IOException {
		// The table is replaced before the request, so a failed fetch leaves it empty even if the
		// box still shows names from an earlier call.
		this.biosourceTable = new Hashtable<String, String>();
		
		URL metURL = new URL(this.metExploreBiosources);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(metURL.openStream()))) {
          Gson gson = new GsonBuilder().create();
          // Gson maps the top-level JSON array onto MetExploreBiosourcesJSON objects, one per
          // biosource.
          MetExploreBiosourcesJSON[] p = gson.fromJson(reader, MetExploreBiosourcesJSON[].class);

          for (MetExploreBiosourcesJSON m : p) {
        	String name = m.getName();
        	String id = m.getId(); 
        	System.out.println("name " + name + " id " + id);
            this.biosourceTable.put(m.getName(),  m.getId());
            if(((DefaultComboBoxModel)biosourceCBox.getModel()).getIndexOf(name) < 0) {
    			biosourceCBox.addItem(name);
        	    biosourceCBox.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXX");
    		}
          }

        }
        catch (UnknownHostException e) {
          System.err.println("Couldn't connect to host! Are you connected to the internet?");
        }
        catch (ConnectException e) {
          System.err.println("Couldn't connect! Are you connected to the internet?");
        }
        catch (SSLHandshakeException e) {
        	// A handshake failure is shown in a dialog asking the user to add the server to the
        	// key chain; the box and table keep what they had.
        	String infoMessage = "SSL error for MetExplore Webserver. Add https://metexplore.toulouse.inrae.fr/ to your key chain"; 
  	      	JOptionPane.showMessageDialog(null, infoMessage, "SSL Error", 
                  		JOptionPane.INFORMATION_MESSAGE);
        }
	}
	
	/**
	 * Looks up the id of the selected biosource and requests its pathway list; for an id of "42"
	 * the URL is the base followed by "42/pathway/". Each pathway name maps to its id parsed as an
	 * int, so a non-numeric id throws NumberFormatException out of this method. Other exceptions
	 * than an unknown host or a refused connection go on to the button listener.
	 */
	protected void getMetExploreDatasources() throws IOException {
		Hashtable<String,Integer>metExTable = new Hashtable<String,Integer>();
		String biosourceString = biosourceCBox.getSelectedItem().toString();
		String id = this.biosourceTable.get(biosourceString);
		
		URL metURL = new URL(this.metExplorePathways + id + this.metExploreAppend);
		System.out.println("metURL = " + metURL.toString());
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(metURL.openStream()))) {
          Gson gson = new GsonBuilder().create();
          MetExplorePathwayJSON[] p = gson.fromJson(reader, MetExplorePathwayJSON[].class);

          for (MetExplorePathwayJSON m : p) {        		  
            metExTable.put(m.getName(),  Integer.parseInt(m.getId()));
          }
          		  
          // pt is replaced only when the whole response parses; after a connection failure the
          // previous table stays in use.
          pt = new PathwayTable(metExTable, s);

        }
        catch (UnknownHostException e) {
          System.err.println("Couldn't connect to host! Are you connected to the internet?");
        }
        catch (ConnectException e) {
          System.err.println("Couldn't connect! Are you connected to the internet?");
        }
	}
	
	
	protected void makeIntersectingNetwork() {
	    // Each action builds a fresh engine from the session and passes network names, not network
	    // objects; an empty box passes null.
	    NetworkMatchingEngine n = new NetworkMatchingEngine(s);        
	     
	    String master = (String) masterCBox.getSelectedItem();
	    String slave  = (String) slaveCBox.getSelectedItem();
	    n.makeIntersectingNetwork(master, slave);
	}
	
	protected void makeNonIntersectingNetwork() {
	    NetworkMatchingEngine n = new NetworkMatchingEngine(s);        
	     
	    String master = (String) masterCBox.getSelectedItem();
	    String slave  = (String) slaveCBox.getSelectedItem();
        n.makeNonIntersectingNetwork(master, slave);
	}
	
	protected void makeExtendedNetwork() {
	    NetworkMatchingEngine n = new NetworkMatchingEngine(s);        
	    String master = (String) masterCBox.getSelectedItem();
	    String slave  = (String) slaveCBox.getSelectedItem();
		// Text that is not an integer is reported, and no network is made.
		int extension;
		try{
			extension = Integer.parseInt(this.iterationsTextField.getText());
		}catch(NumberFormatException e){
			JOptionPane.showMessageDialog(null, "The number of iterations is not an integer");
			return;
		}
        // met is null here unless a network was built from pathways first.
        n.makeExtendedNetwork(extension, master, slave, this.met);
	}
	
	protected void makeNetworkFromSelectedPathway() {
		String biosourceString = biosourceCBox.getSelectedItem().toString();
		// The shown biosource name is mapped back to its id, which MetExPathwayInput uses together
		// with the selected pathway ids.
		String id = this.biosourceTable.get(biosourceString);
		MetExPathwayInput mp = new MetExPathwayInput(s, id);
		Integer[] pathwayIDs = pt.getSelected();
		// The printed value is the number of selected pathways, not an id.
		System.out.println("id sent to MetExplore: " + pathwayIDs.length);
		mp.parseMetabolomic(pathwayIDs);
		// Kept for the next extending network, replacing any earlier metabolite list.
		this.met = mp.getBiosourceMetabolites();
	}
	
	protected void getPPMFromTextField() {
		// The text is parsed before the label is updated. Text that is not a number is reported,
		// and the session PPM and the label stay as they were.
		try{
			this.s.setPPM(new Double(ppmTextField.getText()));
			this.ppmValue.setText(this.ppmTextField.getText());
		}catch(NumberFormatException e){
			JOptionPane.showMessageDialog(null, "The PPM is not a number");
		}
		
		this.repaint();		
	}
	
	protected void getIterationsFromTextField() {
		this.iterationsValue.setText(this.iterationsTextField.getText());
		this.repaint();		
	}
	
	/**
	 * Opens the Cytoscape load-file dialog over the main window, offering only .txt files.
	 */
	protected void openNetworkFile() {
        ArrayList<FileChooserFilter> collection = 
        		new ArrayList<FileChooserFilter>();
        
        collection.add(new FileChooserFilter("TXT", "txt"));
        
		s.getFileUtil().getFile
				(s.getCySwingApplication().getJFrame(), 
						"Network From File", FileUtil.LOAD, 
						collection);
	}

}
