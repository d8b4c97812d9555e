/*
 * Builds a Cytoscape table for one network that summarises its edges in one of five ways, chosen
 * by the constructor's type code. The summaries are threshold-filtered counts of selected
 * transformations or adducts per sample, mean target-to-source intensity ratios per sample, or
 * per-node transformation counts grouped into classes. The constructor runs setUpTable first,
 * because it fills the shared samples list and creates tfTable, and then one populate method. Each
 * populate method writes rows keyed by label, and the check methods add to those rows one edge at
 * a time. The ratio passes also need lowest, which is set before their first edge check.
 */
package org.cytoscape.MetaNetter_2.structure.biology;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.cytoscape.MetaNetter_2.internal.MetaNetterSession;
import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.cytoscape.model.CyTableFactory;

public class SampleMatchTable {
  
  private String tfTitleTrans = "Transformations";
  private String tfTitleAdduct = "Adducts";
  private String tfTitleGraphlet = "Graphlets";
  /**
   * Primary-key column of every table built here; rows are fetched and created by a transformation
   * label, an adduct label or a node name.
   */
  private String primKeyHeader = "Label";
  /**
   * Index 0 holds the formula (String) and index 1 the mass (Double) in the transformation and
   * adduct tables.
   */
  private String[] columnHeaders = {"Formula", "Mass"};
  private CyTable tfTable;
  private CyNetwork tfNetwork;
  /**
   * Minimum intensity that both endpoints of an edge must reach in a sample before that edge is
   * counted.
   */
  private double threshold;
  /**
   * Smallest positive intensity in the node table, computed before the ratio passes; half of it
   * replaces a zero intensity so that a ratio never divides by zero.
   */
  private double lowest;
  /**
   * Node-table columns treated as sample intensities, filled by setUpTable; every check method
   * loops over this list and reads each cell as a Double.
   */
  ArrayList<CyColumn> samples;
  
  /**
   * Type codes passed to the constructor; each one fixes the table title, the column types and the
   * populate method that runs.
   */
  public static final int TRANSFORMATION_TOTALS = 0;
  public static final int ADDUCT_TOTALS = 1;
  public static final int GRAPHLETS = 2;
  public static final int TRANSFORMATION_RATIOS = 3;
  public static final int ADDUCT_RATIOS = 4;
    
  /**
   * Exactly one populate branch matches each of the five codes, and each of them relies on
   * setUpTable having already created tfTable and samples.
   */
  public SampleMatchTable(MetaNetterSession s, CyNetwork net, double threshold, int type){
    
    this.threshold = threshold;
    tfNetwork = net;
    
    setUpTable(s, net, type);
    if (type == TRANSFORMATION_TOTALS){
      populateTransTable(s, s.getTransformations(), net);
    }
    if (type == ADDUCT_TOTALS){
      populateAdductTable(s, s.getAdducts(), net);
    }
    if (type == GRAPHLETS){
      populateGraphletTable(s, s.getTransformations(), net);
    }
    if (type == TRANSFORMATION_RATIOS){
      populateTransTableAverage(s, s.getTransformations(), net);
    }
    if (type == ADDUCT_RATIOS){
      populateAdductTableAverage(s, s.getAdducts(), net);
    }
  }
  
  /**
   * The table title is "<title>(<network name>)". An existing table with that title is deleted so
   * that rerunning replaces it. Adduct tables are titled Adducts, graphlet tables Graphlets.
   */
  private boolean setUpTable(MetaNetterSession s, CyNetwork net, int type) {
    Set<CyTable> tables = s.getTableManager().getAllTables(false);
    String tfTitle = tfTitleTrans;
    
    if (type == ADDUCT_TOTALS || type == ADDUCT_RATIOS) tfTitle = tfTitleAdduct;
    else if (type == GRAPHLETS) tfTitle = tfTitleGraphlet;
    
    for (CyTable table : tables){
      System.out.println("table name " + table.getTitle());   
      if (table.getTitle().equals(tfTitle + "(" + net.getRow(net).get("name", String.class) + ")")){
        System.out.println("Deleting old table");
        s.getTableManager().deleteTable(table.getSUID());
      }
      
    }
    
    CyTableFactory ctf = s.getTableFactory();
    samples = new ArrayList<CyColumn>();
    Collection<CyColumn> columns = net.getDefaultNodeTable().getColumns();
    System.out.println("columns : " + columns.size());
    
    // Any node column not in this case-insensitive exclusion list becomes a sample column,
    // including columns added later by other code.
    for (CyColumn col : columns){
      if (!col.getName().equalsIgnoreCase("name") 
          && !col.getName().equalsIgnoreCase("shared name")
          && !col.getName().equalsIgnoreCase("mass") 
          && !col.getName().equalsIgnoreCase("selected")
          && !col.getName().equalsIgnoreCase("SUID")
          && !col.getName().equalsIgnoreCase("RT")
          && !col.getName().equalsIgnoreCase("Class")){
        samples.add(col);
        
      }
      
    }

    // Create our table.   
    
    if (type == TRANSFORMATION_RATIOS){
      // The two booleans make the table public and mutable, and "Label" is its String primary key.
      tfTable = ctf.createTable(tfTitle + "(" + net.getRow(net).get("name", String.class) + ")", primKeyHeader, String.class, true, true);
    
      tfTable.createColumn(columnHeaders[0], String.class, false);
      tfTable.createColumn(columnHeaders[1], Double.class, false);
      
      for (CyColumn sam : samples){
        tfTable.createColumn(sam.getName(), Double.class, false);
        
      }
    }
    if (type == ADDUCT_RATIOS){
      tfTable = ctf.createTable(tfTitle + "(" + net.getRow(net).get("name", String.class) + ")", primKeyHeader, String.class, true, true);
    
      tfTable.createColumn(columnHeaders[0], String.class, false);
      tfTable.createColumn(columnHeaders[1], Double.class, false);
      
      for (CyColumn sam : samples){
        tfTable.createColumn(sam.getName(), Double.class, false);
        
      }
    }
    
    else if (type == ADDUCT_TOTALS || type == TRANSFORMATION_TOTALS){
      tfTable = ctf.createTable(tfTitle + "(" + net.getRow(net).get("name", String.class) + ")", primKeyHeader, String.class, true, true);
      
      tfTable.createColumn(columnHeaders[0], String.class, false);
      tfTable.createColumn(columnHeaders[1], Double.class, false);
      
      for (CyColumn sam : samples){
        tfTable.createColumn(sam.getName(), Integer.class, false);
      }
    }
    
    else if (type == GRAPHLETS){
      // Graphlet rows are keyed by node name and have one Integer column per distinct
      // transformation label, with repeated labels skipped, plus the Class rank.
      tfTable = ctf.createTable(tfTitle + "(" + net.getRow(net).get("name", String.class) + ")", primKeyHeader, String.class, true, true);
      ArrayList<TransMass> allTransInfo = s.getTransformations();
      for (TransMass m : allTransInfo){
        if (tfTable.getColumn(m.getLabel()) == null) tfTable.createColumn(m.getLabel(), Integer.class, false);
      }
      tfTable.createColumn("Class", Integer.class, false);
      if (net.getDefaultNodeTable().getColumn("Class") == null) net.getDefaultNodeTable().createColumn("Class", Integer.class, false);
      // A rerun ranks afresh, so the nodes' classes from an earlier run are cleared.
      else for (CyRow row : net.getDefaultNodeTable().getAllRows()) row.set("Class", null);
    }
    
    // The table is registered only after all its columns exist, so the populate methods write into
    // an already registered table.
    s.getTableManager().addTable(tfTable);
    return true;
    
  }
  
  /**
   * Only selected transformations get a row; CyTable.getRow creates the row when the label is not
   * yet present, so each selected label gets exactly one row.
   */
  private void populateTransTable(MetaNetterSession s, ArrayList<TransMass> allTransInfo, CyNetwork net){
    System.out.println("populating table: transinfo size = " + allTransInfo.size());
    for (TransMass tm : allTransInfo){
      if (tm.isSelected()){
        CyRow row = tfTable.getRow(tm.getLabel());
        row.set(columnHeaders[0], tm.getFormula());
        row.set(columnHeaders[1], tm.getTransformationMass());
        // The per-sample counts are written by checkTransformIntensity, which looks the row up
        // again by the same label.
        transformsBySample(tm, net, row);
      }
    }
  }
  
  private void populateTransTableAverage(MetaNetterSession s, ArrayList<TransMass> allTransInfo, CyNetwork net){
    System.out.println("populating averages table: transinfo size = " + allTransInfo.size());
    // Must run before any ratio is taken, since checkTransformIntensityV2 substitutes lowest/2 for
    // zero intensities.
    lowest = lowestIntensity(net);
    for (TransMass tm : allTransInfo){
      if (tm.isSelected()){
        CyRow row = tfTable.getRow(tm.getLabel());
        row.set(columnHeaders[0], tm.getFormula());
        row.set(columnHeaders[1], tm.getTransformationMass());
        transformsBySampleV2(tm, net, row);
      }
    }
  }
  
  private void populateAdductTable(MetaNetterSession s, ArrayList<AdductMass> allAdductInfo, CyNetwork net){
    System.out.println("populating table: adductinfo size = " + allAdductInfo.size());
    for (AdductMass tm : allAdductInfo){
      if (tm.isSelected()){
        CyRow row = tfTable.getRow(tm.getLabel());
        row.set(columnHeaders[0], tm.getFormula());
        row.set(columnHeaders[1], tm.getAdductMass());
        adductsBySample(tm, net, row);
      }
    }
  }
  
  private void populateAdductTableAverage(MetaNetterSession s, ArrayList<AdductMass> allAdductInfo, CyNetwork net){
    System.out.println("populating averages table: transinfo size = " + allAdductInfo.size());
    // Same ordering rule as the transformation ratio pass.
    lowest = lowestIntensity(net);
    for (AdductMass am : allAdductInfo){
      if (am.isSelected()){
        CyRow row = tfTable.getRow(am.getLabel());
        row.set(columnHeaders[0], am.getFormula());
        row.set(columnHeaders[1], am.getAdductMass());
        adductsBySampleV2(am, net, row);
      }
    }
  }
    
  /**
   * Nodes that share a name map to the same row, so their edge counts add together; ranking runs
   * only after every node has been counted.
   */
  private void populateGraphletTable(MetaNetterSession s, ArrayList<TransMass> allTransInfo, CyNetwork net){
    System.out.println("populating graphlet table: transinfo size = " + allTransInfo.size());
    
      for(CyNode node : net.getNodeList()) {
        CyRow netRow = net.getDefaultNodeTable().getRow(node.getSUID());
        CyRow row = tfTable.getRow(netRow.get("name", String.class));   
        graphletsByNode(net, row, netRow, node);
      }
      rankGraphlets(s);
      
  }
  
  public CyTable getTable(){
    return tfTable;
  }
  
  public CyNetwork getNetwork(){
    return tfNetwork;
  }
  
  // Rows with identical transformation counts share a class number, set both in the table and on the nodes.
  private void rankGraphlets(MetaNetterSession s) {
    // Example: if rows A, B and C have counts A = C and B differs, then at h = 0 both A and C get
    // class 0, B matches nothing and keeps a null class, and at h = 2 C is skipped because its
    // node already has a class. A class number is used up only when a group of two or more rows is
    // found.
    List<CyRow> rows = tfTable.getAllRows();
    int classNumber = 0;
 
    for (int h = 0; h < rows.size(); h++){
      ArrayList<CyRow> matchStack = new ArrayList<>();
      CyRow row = rows.get(h);
      String label = row.get("Label", String.class);
      // The label must name at least one node, because the node's row is read below; if several
      // nodes carry the name, the last one iterated is used.
      Set<CyNode> c = s.getNodeByName(label, tfNetwork); 
      CyNode node = null;
      
      if (c.size() > 1){
        System.err.println("Warning: Multiple nodes with this mass! " + label);
      }
      
      for (CyNode n : c){
        node = n;
      }
      
      CyRow nodeTableRow = tfNetwork.getDefaultNodeTable().getRow(node.getSUID());
      
      // Rows whose node already got a class from an earlier group are not searched again.
      if (nodeTableRow.get("Class", Integer.class) == null){
        for (int i = h+1; i < rows.size(); i++){
          boolean matchFlag = true;
          CyRow testRow = rows.get(i);
          Set<String> keys = row.getAllValues().keySet();
          keys.remove("Label");
          keys.remove("Class");
          
          for (String key : keys){
            // Objects.equals treats two null cells as equal, so a transformation absent from both
            // nodes does not prevent a match.
            if (!Objects.equals(row.get(key, Integer.class), testRow.get(key, Integer.class))){
              matchFlag = false;
            }
          }
          
          if (matchFlag){
            matchStack.add(testRow);
            // The base row is added once per match, so it can appear several times; setting the
            // same class again has no further effect.
            matchStack.add(row);
          }
        }
      }
      
      if (matchStack.size() > 0){
        for (CyRow setRow : matchStack){
          setRow.set("Class", classNumber);
          String matchLabel = setRow.get("Label", String.class);
          Set<CyNode> matchNodes = s.getNodeByName(matchLabel, tfNetwork); 
          CyNode matchNode = null;
          
          if (matchNodes.size() > 1){
            System.err.println("Warning: Multiple nodes with this mass! " + label);
          }
          
          for (CyNode n : matchNodes){
            matchNode = n;
          }
          
          CyRow nodeTableMatchRow = tfNetwork.getDefaultNodeTable().getRow(matchNode.getSUID());
          nodeTableMatchRow.set("Class", classNumber);
          
        }
        matchStack.clear();
        classNumber++;
      }
    }
    
  }
  
  /**
   * Considers edges in both directions; each adjacent edge with a non-null Transformation value is
   * passed on with its label as the column to increment.
   */
  public void graphletsByNode(CyNetwork net, CyRow row, CyRow netRow, CyNode node) {
    List<CyEdge> edgeList = net.getAdjacentEdgeList(node, CyEdge.Type.ANY); 
    for (CyEdge edge : edgeList){
      CyRow edgeRow = net.getDefaultEdgeTable().getRow(edge.getSUID());
      if (edgeRow.get("Transformation", String.class) != null){
        String transType = edgeRow.get("Transformation", String.class);
        checkGraphletIntensity(transType, edge, net, row);
      }
    }
  }
  
  /**
   * Scans the whole edge list for each adduct and counts only edges whose Adduct value equals the
   * adduct's label.
   */
  public void adductsBySample(AdductMass am, CyNetwork net, CyRow row) {
    List<CyEdge> edgeList = net.getEdgeList(); 
    for (CyEdge edge : edgeList){
      CyRow edgeRow = net.getDefaultEdgeTable().getRow(edge.getSUID());
      if (edgeRow.get("Adduct", String.class) != null 
          && edgeRow.get("Adduct", String.class).equals(am.getLabel())){     
        checkAdductIntensity(am, edge, net);   
      }
    }
  }
  
  /**
   * Adds at most 1 per edge, when any sample has both endpoints at or above the threshold.
   * Example: with threshold 100, source (50, 200) and target (300, 150), the second sample passes,
   * so the count rises by 1. Sample cells must be non-null, because they are unboxed for the
   * comparison.
   */
  private void checkGraphletIntensity(String label, CyEdge edge, CyNetwork net, CyRow row) {
    CyNode fromNode = edge.getSource();
    CyNode toNode = edge.getTarget();
    CyRow fromRow = net.getDefaultNodeTable().getRow(fromNode.getSUID());
    CyRow toRow = net.getDefaultNodeTable().getRow(toNode.getSUID());
    boolean flag = false;
    
    for (CyColumn sam : samples){
      if (fromRow.get(sam.getName(), Double.class) >= threshold
          && toRow.get(sam.getName(), Double.class) >= threshold){
        flag = true;
      }
    }
    
    if (flag){
      if (row.get(label, Integer.class) == null) {
        row.set(label, 1);
      }
      else{
        int total = row.get(label, Integer.class) + 1;
        row.set(label, total);
      }
    }
  }
  
  /**
   * Counts matching edges separately for each sample through checkTransformIntensity, which is
   * unlike the graphlet count of one per edge.
   */
  public void transformsBySample(TransMass tm, CyNetwork net, CyRow row) {
    List<CyEdge> edgeList = net.getEdgeList(); 
    for (CyEdge edge : edgeList){
      CyRow edgeRow = net.getDefaultEdgeTable().getRow(edge.getSUID());
      if (edgeRow.get("Transformation", String.class) != null 
          && edgeRow.get("Transformation", String.class).equals(tm.getLabel())){     
        checkTransformIntensity(tm, edge, net);   
      }
    }
  }
  
  /**
   * Sums the per-edge ratios and then divides by the number of matching edges, giving the mean
   * ratio for each sample. Example: ratios 2.0 and 0.5 give (2.0 + 0.5) / 2 = 1.25. If no edge
   * matches, the cells stay null and no division takes place.
   */
  public void transformsBySampleV2(TransMass tm, CyNetwork net, CyRow row) {
    List<CyEdge> edgeList = net.getEdgeList(); 
    int total = 0;
    for (CyEdge edge : edgeList){
      CyRow edgeRow = net.getDefaultEdgeTable().getRow(edge.getSUID());
      if (edgeRow.get("Transformation", String.class) != null 
          && edgeRow.get("Transformation", String.class).equals(tm.getLabel())){     
        checkTransformIntensityV2(tm, edge, net);   
        total++;
      }
    }
    for (CyColumn sam : samples){
      if (row.get(sam.getName(), Double.class) != null) {
        System.out.println("tm = " + tm.getLabel() + "sam " + sam.getName() + " sum: " + row.get(sam.getName(), Double.class) + " total : " + total);
        row.set(sam.getName(), row.get(sam.getName(), Double.class) / total);
      }
    }
  }
  
  /**
   * Mean adduct ratio per sample, computed in the same way as transformsBySampleV2.
   */
  public void adductsBySampleV2(AdductMass am, CyNetwork net, CyRow row) {
    List<CyEdge> edgeList = net.getEdgeList(); 
    int total = 0;
    for (CyEdge edge : edgeList){
      CyRow edgeRow = net.getDefaultEdgeTable().getRow(edge.getSUID());
      if (edgeRow.get("Adduct", String.class) != null 
          && edgeRow.get("Adduct", String.class).equals(am.getLabel())){     
        checkAdductIntensityV2(am, edge, net);   
        total++;
      }
    }
    for (CyColumn sam : samples){
      if (row.get(sam.getName(), Double.class) != null) {
        System.out.println("tm = " + am.getLabel() + " sam " + sam.getName() + " sum: " + row.get(sam.getName(), Double.class) + " total : " + total);
        row.set(sam.getName(), row.get(sam.getName(), Double.class) / total);
      }
    }
  }
  
  /**
   * Each sample where both endpoints reach the threshold adds 1 to that sample's cell in the
   * adduct's row; a null cell starts at 1.
   */
  private void checkAdductIntensity(AdductMass am, CyEdge edge, CyNetwork net) {
    CyNode fromNode = edge.getSource();
    CyNode toNode = edge.getTarget();
    CyRow fromRow = net.getDefaultNodeTable().getRow(fromNode.getSUID());
    CyRow toRow = net.getDefaultNodeTable().getRow(toNode.getSUID());
    
    for (CyColumn sam : samples){
      if (fromRow.get(sam.getName(), Double.class) >= threshold
          && toRow.get(sam.getName(), Double.class) >= threshold){
        CyRow row = tfTable.getRow(am.getLabel());
        if (row.get(sam.getName(), Integer.class) == null) {
          row.set(sam.getName(), 1);
        }
        else{
          int total = row.get(sam.getName(), Integer.class) + 1;
          row.set(sam.getName(), total);
        }
      }
    }
  }
  
  /**
   * Adds the target-to-source intensity ratio of this edge to each sample's running sum, without
   * applying the threshold. Example: with lowest 10, source 0 and target 40, the source becomes 5
   * and the ratio is 40 / 5 = 8.
   */
  private void checkAdductIntensityV2(AdductMass am, CyEdge edge, CyNetwork net) {
    CyNode fromNode = edge.getSource();
    CyNode toNode = edge.getTarget();
    CyRow fromRow = net.getDefaultNodeTable().getRow(fromNode.getSUID());
    CyRow toRow = net.getDefaultNodeTable().getRow(toNode.getSUID());
    
    for (CyColumn sam : samples){
      double tfdvalue = 0;
      Double from = fromRow.get(sam.getName(), Double.class);
      Double to = toRow.get(sam.getName(), Double.class);
        
      // Comparing against 0 unboxes the Double, so a null intensity cell cannot be handled here.
      if (from == 0) {
        from = lowest/2;
      }
      if (to == 0) {
        to = lowest/2;
      }
        
      tfdvalue = to/from;

      if (sam.getName().equals("JA_02.mzXML")) {
        System.out.println("to bigger: tm: " + am.getLabel() + " sam " + sam.getName() + "ratio: " + tfdvalue);
      }
      
      CyRow row = tfTable.getRow(am.getLabel());
      if (row.get(sam.getName(), Double.class) == null) {
        row.set(sam.getName(), tfdvalue);
      }
      else{
        double total = (row.get(sam.getName(), Double.class)) + tfdvalue;
        row.set(sam.getName(), total);
        if (sam.getName().equals("JA_02.mzXML")) {
          System.out.println("tm " + am.getLabel() + " sam " + sam.getName() + " total : " + total);
        }
      }
    }
  }
  
  /**
   * Transformation counterpart of checkAdductIntensityV2: it sums to/from for every sample, with
   * zero intensities replaced by lowest/2.
   */
  private void checkTransformIntensityV2(TransMass tm, CyEdge edge, CyNetwork net) {
    CyNode fromNode = edge.getSource();
    CyNode toNode = edge.getTarget();
    CyRow fromRow = net.getDefaultNodeTable().getRow(fromNode.getSUID());
    CyRow toRow = net.getDefaultNodeTable().getRow(toNode.getSUID());
    
    for (CyColumn sam : samples){
      double tfdvalue = 0;
      Double from = fromRow.get(sam.getName(), Double.class);
      Double to = toRow.get(sam.getName(), Double.class);
        
      if (from == 0) {
        from = lowest/2;
      }
      if (to == 0) {
        to = lowest/2;
      }
     
      tfdvalue = to/from;
      
      CyRow row = tfTable.getRow(tm.getLabel());
      if (row.get(sam.getName(), Double.class) == null) {
        row.set(sam.getName(), tfdvalue);
      }
      else{
        double total = (row.get(sam.getName(), Double.class)) + tfdvalue;
        row.set(sam.getName(), total);
      }
      
      
    }
  }
  
  /**
   * Returns the smallest positive intensity across all nodes and the remaining columns, or
   * +Infinity if there is none. Retention times and graphlet classes are left out, as in the
   * sample filter of setUpTable.
   */
  private double lowestIntensity(CyNetwork net) {
    CyTable table = net.getDefaultNodeTable();
    double lowest = Double.POSITIVE_INFINITY;
    for (CyRow row : table.getAllRows()) {
      Map<String, Object> map = row.getAllValues();
      //TODO not sure if these are always here!!!
      map.remove("name");
      map.remove("shared name");
      map.remove("mass");
      map.remove("RT");
      map.remove("Class");
      map.remove("SUID");
      map.remove("selected");
      //should be left with values of sample columns
      for (String key : map.keySet()) {
        // Each remaining column is read as a Double, and zero or negative values are ignored.
        // Example: a row holding 0, 3.5 and 12 lowers the minimum to 3.5 at most.
        if (row.get(key, Double.class) < lowest && row.get(key, Double.class) > 0) {
          lowest = row.get(key, Double.class);
        }
      }
    }
    return lowest;
  }
  
  /**
   * For each sample where both endpoints reach the threshold, adds 1 to the transformation's cell.
   * Example: with threshold 100, source (120, 80) and target (150, 200), only the first sample
   * gains a count.
   */
  private void checkTransformIntensity(TransMass tm, CyEdge edge, CyNetwork net) {
    CyNode fromNode = edge.getSource();
    CyNode toNode = edge.getTarget();
    CyRow fromRow = net.getDefaultNodeTable().getRow(fromNode.getSUID());
    CyRow toRow = net.getDefaultNodeTable().getRow(toNode.getSUID());
    
    for (CyColumn sam : samples){
      if (fromRow.get(sam.getName(), Double.class) >= threshold
          && toRow.get(sam.getName(), Double.class) >= threshold){
        CyRow row = tfTable.getRow(tm.getLabel());
        if (row.get(sam.getName(), Integer.class) == null) {
          row.set(sam.getName(), 1);
        }
        else{
          int total = row.get(sam.getName(), Integer.class) + 1;
          row.set(sam.getName(), total);
        }
      }
      
      
    }
  }
  
  
}
