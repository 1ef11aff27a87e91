package jp.lanlanex.fill.label;

public class LabelModel {
}
