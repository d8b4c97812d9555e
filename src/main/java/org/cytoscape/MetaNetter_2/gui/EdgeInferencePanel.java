/*
 * Lays out three bordered pairs of buttons that add or remove transformation, adduct and
 * correlation edges through engines working on the shared session. Session flags record whether
 * each kind of edge is present. Add Transformations and Add Adducts run only while their flag is
 * false and then set it; Remove Adducts and Remove Correlations run only while their flag is true
 * and then clear it. Remove Transforms and Add Correlation Edges run unconditionally and set their
 * flag directly.
 */
package org.cytoscape.MetaNetter_2.gui;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.cytoscape.MetaNetter_2.internal.MetaNetterSession;
import org.cytoscape.MetaNetter_2.internal.MetabolomicConstants;
import org.cytoscape.MetaNetter_2.structure.biology.AdductEngine;
import org.cytoscape.MetaNetter_2.structure.biology.TransformationEngine;

public class EdgeInferencePanel extends JPanel implements MetabolomicConstants {

	MetaNetterSession session = null;

	public EdgeInferencePanel(MetaNetterSession session){

		this.session = session;

		JButton tFormsButton = new JButton ("Add Transformations");
		tFormsButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {

				long startTime = System.nanoTime();	

				if (!session.isTransformations()){
					TransformationEngine.addTransformationsV1(session);

					long endTime = System.nanoTime();
					// Integer division truncates to whole milliseconds; for example 2,750,000 ns
					// gives 2. The timing covers only the engine call and is printed to standard
					// output, not shown in the panel.
					long duration = (endTime - startTime)/1000000; // divide by 1000000 to get milliseconds.
					System.out.println("V1 took: " + duration + "milliseconds");

					// Inside the guard the flag is known to be false, so this always sets it to
					// true, which blocks a second add until Remove Transforms clears it.
					session.setTransformations(!session.isTransformations());
				}
			}
		});

		JButton removeTrans = new JButton("Remove Transforms");
		removeTrans.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {

				// This runs even when the flag is already false, and then forces the flag to
				// false.
				TransformationEngine.removeTransformations(session);

				session.setTransformations(false);
			}
		});	

		JButton adductsButton = new JButton ("Add Adducts");
		adductsButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {

				if (!session.isAdducts()) {
					AdductEngine.addAdductsVk(session);

					// Known false inside the guard, so this sets the flag and blocks repeated
					// adds.
					session.setAdducts(!session.isAdducts());
				}

			}
		});

		JButton removeAdducts= new JButton("Remove Adducts");
		removeAdducts.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {

				if (session.isAdducts()) {
					AdductEngine.removeAdducts(session);

					// Known true inside the guard, so this clears the flag and lets Add Adducts
					// run again.
					session.setAdducts(!session.isAdducts());
				}

			}
		});	


		JButton correlationEdgesButton = new JButton ("Add Correlation Edges");
		correlationEdgesButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// No guard here: each click calls addCorrelationEdges again, whatever the flag
				// says.
				session.getCorrelationMatrices().addCorrelationEdges();

				session.setCorrelations(true);
			}
		});

		JButton removeCorrelations = new JButton("Remove Correlations");
		removeCorrelations.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {

				if (session.isCorrelations()){
					System.out.println("remove");
					session.getCorrelationMatrices().removeCorrelationEdges();
					
					// The flag is true inside the guard, so this clears it.
					session.setCorrelations(!session.isCorrelations());
				}
			}
		});	


		// Three rows are stacked vertically, each a two-row panel holding an add button and a
		// remove button.
		this.setLayout(new GridLayout(3,1));

		JPanel adductsPanel = new JPanel(new GridLayout(2,1));
		JPanel transformsPanel = new JPanel(new GridLayout(2,1));
		JPanel correlationsPanel = new JPanel(new GridLayout(2,1));

		TitledBorder transformsBorder = new TitledBorder("Transformations");
		transformsBorder.setTitleColor(Color.BLUE);
		transformsPanel.setBorder(transformsBorder);

		TitledBorder adductsBorder = new TitledBorder("Adducts");
		adductsBorder.setTitleColor(Color.BLUE);
		adductsPanel.setBorder(adductsBorder);

		TitledBorder correlationsBorder = new TitledBorder("Correlations");
		correlationsBorder.setTitleColor(Color.BLUE);
		correlationsPanel.setBorder(correlationsBorder);

		transformsPanel.add(tFormsButton);
		transformsPanel.add(removeTrans);

		adductsPanel.add(adductsButton);
		adductsPanel.add(removeAdducts);

		correlationsPanel.add(correlationEdgesButton);
		correlationsPanel.add(removeCorrelations);
		this.add(transformsPanel);
		this.add(adductsPanel);
		this.add(correlationsPanel);
	}


}
