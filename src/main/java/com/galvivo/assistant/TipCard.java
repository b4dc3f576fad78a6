/*
 * Shows one randomly chosen productivity tip on an assistant card. The static block fills parallel
 * maps keyed by tip id with titles, details, images, scores and colours, and counts the titles
 * into tipCount. Each constructor draws an id below tipCount and caches its title. The getters
 * then read the other maps with that id. All cards share the maps, but each card keeps its own id.
 */
package com.galvivo.assistant;

import android.support.design.b.a_2;
import java.util.HashMap;
import java.util.Random;

public final class TipCard
    extends AssistantItem {


  /**
   * Keys 0 to 7 are contiguous, so every id the constructor can draw has a title.
   */
  private static HashMap<Integer, String> tipTitles = new HashMap<>();
  private static HashMap<Integer, String> tipImages;
  private static HashMap<Integer, String> tipDetails;
  private static HashMap<Integer, Double> tipScores;
  /**
   * Set at the end of the static block from the number of titles, which is 8.
   */
  private static Integer tipCount;

  /**
   * Holds the same value as tipId. getWeight and getDetails read this one, and getColor reads
   * tipId.
   */
  private int randomIndex;

  private int tipId;
  private String tipText;
  private double weight;
  private static final HashMap<Integer, String> tipColors;

  public TipCard() {
    this(-1, 0.25);
  }

  /**
   * Neither argument is read, so both constructors end with weight 0.25.
   */
  private TipCard(int tipIndex, double defaultWeight) {
    tipCount.intValue();
    // With 8 titles this yields 0 to 7. Random.nextInt throws IllegalArgumentException if tipCount
    // is 0.
    int random = new Random().nextInt(tipCount.intValue());
    randomIndex = random;
    this.tipId = random;
    this.tipText = tipTitles.get(this.tipId);
    tipImages.get(this.tipId);
    this.weight = 0.25;
  }

  @Override
  public final double getWeight() {
    // The score lookup only runs when weight is zero or negative. With the 0.25 set by the
    // constructor, 0.25 is returned unchanged. Only id 6 has a score, 0.74.
    if (this.weight <= 0.0) {
      Double weightFloat = tipScores.get(this.randomIndex);
      if (weightFloat != null) {
        this.weight = weightFloat.doubleValue();
      }
    }
    return this.weight;
  }

  @Override
  final Runnable createRefreshTask() {
    return new Runnable() {
      @Override
      public final void run() {
      }
    };
  }

  public final int getRandomIndex() {
    return this.randomIndex;
  }

  public final String getTipText() {
    return this.tipText;
  }

  public final String getDetails() {
    // Details exist for ids 0 to 7, so every drawn index finds an entry.
    return tipDetails.get(this.randomIndex);
  }

  public final int getColor() {
    // A tip id with no colour entry passes null to a_2.today.
    return a_2.getColorOrDefault(tipColors.get(Integer.valueOf(this.tipId)));
  }

  @Override
  public final int getType() {
    return 4;
  }

  static {
    tipTitles.put(0, "Most people need 7h of sleep to blabla");
    tipTitles.put(1, "Isolate distractions.");
    tipTitles.put(2, "Keep an organised and ready work space.");
    tipTitles.put(3, "Know what you need to get done.");
    tipTitles.put(4, "Don't overlook your breaks.");
    tipTitles.put(5, "Make a clear distinction between home and work.");
    tipTitles.put(6, "Social Network addict?");
    tipTitles.put(7, "Click click click");
    tipImages = new HashMap<>();
    tipImages.put(0, "pathtoimage");
    tipDetails = new HashMap<>();
    tipDetails.put(0, "Sleep well");
    tipDetails.put(1, "During work hours, try putting your phone on silent, turning it upside down, leaving it in another room or designating it a specific time in your day. ");
    tipDetails.put(2, "We might not all have desks at home so a dining or tea table will work just as well; the important thing is to be in a comfortable, work conducive space. ");
    tipDetails.put(3, "Whether you\u2019re working from home or at the office, it\u2019s a great way to make sure your priorities are taken care of.");
    tipDetails.put(4, "A 5 minute break after 45 minutes of work will refresh your brain, give you a chance to stretch your legs and grab a cup of tea. ");
    tipDetails.put(5, "Draw a straight line between the time you set aside for work and the time you want for yourself. Remember, work is important but so are you.");
    tipDetails.put(6, "Until you start tracking your time, it\u2019s easy to spend hours every day browsing social networks without noticing.");
    tipDetails.put(7, "You can click the cards in the assistant for more details.\nSo click away!");
    tipScores = new HashMap<>();
    tipScores.put(6, Double.valueOf(0.74d));
    // Must come after all title puts, otherwise the constructor's bound would be too small.
    tipCount = Integer.valueOf(tipTitles.size());


    tipColors = new HashMap<>(10);
    tipColors.put(0, "#FFF0D250");
    tipColors.put(1, "#FFFF9100");
    tipColors.put(2, "#FFAAC85A");
    tipColors.put(3, "#FF0097A7");
    tipColors.put(4, "#FFA596D7");
    tipColors.put(5, "#FF7986CB");
    tipColors.put(7, "#FFA5559B");
    tipColors.put(8, "#FFE6465A");
    tipColors.put(9, "#FF78BEEB");
    tipColors.put(6, "#3b5998");
    // Key 7 is put twice. HashMap keeps the later value, so id 7 maps to this colour.
    tipColors.put(7, "#FFE6465A");
  }
}
