/*
 * Collects the inputs the session needs before edges are inferred: the mass file, the ppm window,
 * transformation and adduct lists, a retention-time restriction and a duplicate-mass cleanup, laid
 * out as six bordered rows. The controls write into the shared MetaNetterSession; the panel itself
 * keeps only labels that mirror accepted values. Loading a mass file is a chain of dialogs (file
 * type, then separator, then file chooser) that ends in a background parse. Transformation and
 * adduct files are handed to their readers directly from the button handler. Numeric fields apply
 * their value only when Enter is pressed and report text that is not a number.
 */
package org.cytoscape.MetaNetter_2.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;

import org.cytoscape.MetaNetter_2.internal.AdductInput;
import org.cytoscape.MetaNetter_2.internal.MassFileInput;
import org.cytoscape.MetaNetter_2.internal.MetaNetterSession;
import org.cytoscape.MetaNetter_2.internal.MetaNetwork;
import org.cytoscape.MetaNetter_2.internal.TransformationInput;
import org.cytoscape.MetaNetter_2.structure.biology.AdductTable;
import org.cytoscape.MetaNetter_2.structure.biology.TransformationTable;
import org.cytoscape.util.swing.FileChooserFilter;
import org.cytoscape.util.swing.FileUtil;

public class  MassPanel extends JPanel
{
	/**
	 * These labels show the loaded mass file's name and the last ppm value the session accepted.
	 */
	protected JLabel massFileName = null;
	protected JLabel ppmValue = null;
	protected JTextField ppmTextField = null;

	protected JPanel massPanel = null;
	protected JPanel ppmPanel = null;
	
	
	protected MetaNetterSession s = null;
	protected MetaNetwork n = null;
	
	public MassPanel(MetaNetterSession s){
		
		System.out.println("MASSPANEL constructor reached");
		
		this.s = s;
		
		massPanel = new JPanel();
		massPanel.setLayout(new GridLayout(1,3));
		TitledBorder massBorder = new TitledBorder("Mass File Selection");
		massBorder.setTitleColor(Color.BLUE);
		massPanel.setBorder(massBorder);

		JLabel massFileLabel = new JLabel("Masses");
		JButton selectAMassFileButton = new JButton("File");
		URL imageURL = getClass().getClassLoader().getResource("/document-open.png");
		Icon icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(imageURL));
		selectAMassFileButton.setIcon(icon);

		massFileName = new JLabel("...");

		massPanel.add(massFileLabel);
		massPanel.add(massFileName);

		massPanel.add(selectAMassFileButton);

		selectAMassFileButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {

				openMassFile();

			}
		});

		ppmPanel = new JPanel(); 
		TitledBorder ppmBorder = new TitledBorder("Select PPM Window");
		ppmBorder.setTitleColor(Color.BLUE);
		ppmPanel.setLayout(new GridLayout(1,3));
		JLabel ppmLabel = new JLabel("Ppm Window");
		
		// The field and its label both start from the session's current ppm, so they agree until
		// the user presses Enter.
		ppmTextField = new JTextField(""+s.getPPM());
		ppmValue = new JLabel(ppmTextField.getText());
		ppmPanel.setBorder(ppmBorder);
		ppmPanel.add(ppmLabel);
		ppmPanel.add(ppmValue);
		ppmPanel.add(ppmTextField);

		ppmTextField.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent evt) {
		        getPPMFromTextField();
		      }
		    });

		JPanel transfoPanel = new JPanel();
		transfoPanel.setLayout(new GridLayout(2,1));
		TitledBorder transfoBorder = new TitledBorder("Transformations");
		transfoBorder.setTitleColor(Color.BLUE);
		transfoPanel.setBorder(transfoBorder);
		JPanel transfoSubPanel = new JPanel(new GridLayout(1,2));
		
		JLabel transfoLabel = new JLabel("Select or Edit Transformations");
		JButton selectATransformationFile = new JButton("File");
		imageURL = getClass().getClassLoader().getResource("/document-open.png");
		icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(imageURL));
		selectATransformationFile.setIcon(icon);
		
		selectATransformationFile.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) { openTransformationFile(); }});
		
		JButton editTransformationFile = new JButton("Edit");
		
		imageURL = getClass().getClassLoader().getResource("/edit.png");
		icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(imageURL));
		editTransformationFile.setIcon(icon);
		
		editTransformationFile.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) { editTransformations();}});

		transfoPanel.add(transfoLabel);
		transfoSubPanel.add(selectATransformationFile);
		transfoSubPanel.add(editTransformationFile);
		transfoPanel.add(transfoSubPanel);

		JPanel adductPanel = new JPanel();
		adductPanel.setLayout(new GridLayout(2,1));
		
		TitledBorder adductBorder = new TitledBorder("Adducts");
		adductBorder.setTitleColor(Color.BLUE);
		adductPanel.setBorder(adductBorder);

		JLabel adductLabel = new JLabel("Select or Edit Adducts");
		JButton selectAnAdductFile = new JButton("File");
		
		imageURL = getClass().getClassLoader().getResource("/document-open.png");
		icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(imageURL));
		selectAnAdductFile.setIcon(icon);
		
		selectAnAdductFile.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) { openAdductFile();}});

		JButton editAdductFile = new JButton("Edit");
		
		imageURL = getClass().getClassLoader().getResource("/edit.png");
		icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(imageURL));
		editAdductFile.setIcon(icon);
		editAdductFile.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) { editAdducts();}});	
		
		JPanel adductSubPanel = new JPanel(new GridLayout(1,2));

		adductPanel.add(adductLabel);
		adductSubPanel.add(selectAnAdductFile);
		adductSubPanel.add(editAdductFile);
		adductPanel.add(adductSubPanel);

		JButton annotateNodesButton = new JButton("Annotate nodes");
		
		final JPanel RTRestrictPanel = new JPanel(new GridLayout(1, 2));

		TitledBorder RTRestrictBorder = new TitledBorder("Retention Time Restriction");
		RTRestrictBorder.setTitleColor(Color.BLUE);

		// The initial 10 is only displayed; the session's RT window changes only when Enter is
		// pressed in this field. The checkbox toggles the restriction independently of the window
		// value.
		final JTextField RTRestrictField = new JTextField("10");
		JCheckBox RTRestrictBox = new JCheckBox("RT Lock", false);

		RTRestrictBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				final JCheckBox cb = (JCheckBox)e.getSource();
				// The checkbox state is forwarded as it is, so each click sets the session's
				// restriction to match the box.
				if(cb.isSelected()) {
					setRestricted(true);
				}else{
					setRestricted(false);
				}
			}
		});

		// Enter in the window field sets the session's RT window.
		RTRestrictField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try{
					// new Double throws before setRtWindow is reached, so invalid text leaves the
					// session's window as it was.
					s.setRtWindow(new Double(RTRestrictField.getText()));
				}catch(NumberFormatException ex){
					JOptionPane.showMessageDialog(null, "The RT window is not a number");
				}
			}
		});

		RTRestrictPanel.setBorder(RTRestrictBorder);
		RTRestrictPanel.add(RTRestrictBox);
		RTRestrictPanel.add(RTRestrictField);

		JPanel removePanel = new JPanel(new GridLayout(1, 1));
		
		TitledBorder removeBorder = new TitledBorder("Remove (Near) Duplicate Masses");
		removeBorder.setTitleColor(Color.BLUE);
		removePanel.setBorder(removeBorder);

		JButton removeDuplicates = new JButton ("Remove Duplicate Peaks");
		imageURL = getClass().getClassLoader().getResource("/list-remove.png");
		icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(imageURL));
		removeDuplicates.setIcon(icon);
		
		removeDuplicates.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				removeSimilarMasses();
			}});
		
		removePanel.add(removeDuplicates);

		// Six equal rows, in the order they are added below.
		this.setLayout(new GridLayout(6,1));
		this.add(massPanel);
		this.add(ppmPanel);
		this.add(transfoPanel);
		this.add(adductPanel);
		this.add(RTRestrictPanel);
		this.add(removePanel);
	}

	/**
	 * Called by the RT Lock checkbox with its current state.
	 */
	protected void setRestricted(boolean state) {
		s.setRTRestricted(state);
	}

	public void removeSimilarMasses(){

		// Delegates entirely to the session; no panel state changes.
		s.removeSimilarMasses();
	}

	/**
	 * Makes the minimum and preferred sizes square using the minimum height; for example, an 80x26
	 * minimum becomes 26x26.
	 */
	public static void toSquareButton(JButton button){

		Dimension d = button.getMinimumSize();
		d.width = d.height;
		button.setMinimumSize(d);
		button.setPreferredSize(d);
	}
	  
	  
	  protected void openMassFile()
	  {
		// How does the file look like?
    	String txt = "Text (.txt or .csv)";

        String [] fileTypes = {txt};

        // Only one type is offered. A cancelled dialog returns null, which fails the equals test
        // and ends the method without asking for a separator or a file.
        String fileType = Dialogs.TextInputDialogFrame("Select the mass file type", fileTypes);
        
        if (txt.equals(fileType)){
          // The separator is asked for before the file is chosen, and it is handed to the
          // MassFileInput built below.
          String separator = Dialogs.chooseSeparator();
          
          // Both filters go to the Cytoscape file chooser, so it offers .txt and .csv files.
          ArrayList<FileChooserFilter> collection = new ArrayList<FileChooserFilter>();
          collection.add(new FileChooserFilter("Text", "txt"));
          collection.add(new FileChooserFilter("CSV", "csv"));
          
          // The chosen file is stored on the session first and then read back, so the rest of this
          // method works on whatever the session holds.
          s.setMassFile(s.getFileUtil().getFile(s.getCySwingApplication().getJFrame(),
      "File Containing Mass Data", 
      FileUtil.LOAD,
      collection)); 
          
          File massFile = s.getMassFile();
          
          if (massFile != null){
        	massFileName.setText(massFile.getName());  
            
            // The new input replaces the session's previous one before parsing starts, and the
            // worker reaches it through s.getInput().
            s.setInput(new MassFileInput(s,separator));
            
            // Parses the mass file off the event dispatch thread
            class FileParser extends SwingWorker<Void, Object>{
                
                /**
                 * The worker's own reference to the file, which shadows the local of the same
                 * name, so done can name it in an error message.
                 */
                private File massFile;

                public FileParser(File massFile){
                  this.massFile = massFile;
                }
                
                public Void doInBackground(){
                	// This runs on a worker thread; any exception thrown here is held and comes
                	// back out of get in done.
                	s.getInput().parseMetabolomic(massFile.getAbsolutePath());
                    return null;
                  }
                
                /**
                 * done runs on the event dispatch thread after doInBackground returns. get rethrows
                 * what parsing threw, and that failure is shown instead of success.
                 */
                protected void done(){
                	
                  try{
                    get();
                    System.out.println("mass file set");
                  } 
                  catch (Exception e){
                    JOptionPane.showMessageDialog(null, "Cannot read mass file " + massFile.getName() + ": " + e.getCause());
                  }
                }
                
              }
                
             FileParser fp = new FileParser(massFile);
    	     fp.execute();
    	     // execute returns at once, so this repaint happens while parsing may still be
    	     // running; the file-name label was already updated above.
    	     massPanel.repaint();
          }
        }
      } 

  /**
   * The text is parsed before the label is updated. Text that is not a number is reported, and
   * neither the session nor the label changes.
   */
  protected void getPPMFromTextField() 
  {
    try {
      s.setPPM(new Double(ppmTextField.getText()));
      ppmValue.setText(ppmTextField.getText());
    } catch (NumberFormatException e) {
      JOptionPane.showMessageDialog(null, "The PPM is not a number");
    }
    
    // Repaints whether or not the value was accepted.
    ppmPanel.repaint();
  }
      
	  protected void openTransformationFile() 
	  {
      final ArrayList<FileChooserFilter> collection = new ArrayList<FileChooserFilter>();
      collection.add(new FileChooserFilter("TXT", "txt"));
    final File transformationFile = s.getFileUtil().getFile(s.getCySwingApplication().getJFrame(),
		        "Transformation File", 
		        FileUtil.LOAD,
		        collection);
      
      // A cancelled chooser returns null, and then nothing is read.
      if (transformationFile == null)
        return;
      
      final TransformationInput input = new TransformationInput(s);
      
      // A new reader is created for each file and is not kept; the buffer call runs on the thread
      // handling the button click.
      input.fileBuffer(transformationFile.getAbsolutePath());
	  }
	    
	  
	  protected void openAdductFile()
	  {
	    final ArrayList<FileChooserFilter> collection = new ArrayList<FileChooserFilter>();
	      collection.add(new FileChooserFilter("TXT", "txt"));
	    final File adductFile = s.getFileUtil().getFile(s.getCySwingApplication().getJFrame(),
			        "Adduct File", 
			        FileUtil.LOAD,
			        collection);
	      
	      // Same flow as openTransformationFile, with an AdductInput reading the chosen file.
	      if (adductFile == null)
	        return;
	      
	      final AdductInput input = new AdductInput(s);
	      
	      input.fileBuffer(adductFile.getAbsolutePath());
	      
	    
	  }
	  
	  protected void editTransformations(){
		  // The table is built from the session's current transformations and the session itself,
		  // and the object is not kept here.
		  new TransformationTable(s.getTransformations(),s);
	  }
	  
	  protected void editAdducts(){
		  // Same as editTransformations, using the session's current adducts.
		  new AdductTable(s.getAdducts(),s);
	  }
	  
}
